// Stand-in for hongyang base-adapter com.zhy.base.adapter.ViewHolder (not served by any
// registry): one ListView row's view, its looked-up child views and its position.
package com.zhy.base.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    public ViewHolder(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /** The position of the item this row shows now. */
    public int getItemPosition() {
        return mPosition;
    }

    public void setItemPosition(int position) {
        mPosition = position;
    }
}
