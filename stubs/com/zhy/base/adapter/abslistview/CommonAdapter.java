// Stand-in for hongyang base-adapter com.zhy.base.adapter.abslistview.CommonAdapter (not served
// by any registry): a ListView adapter with one row layout, reusing rows through ViewHolder.
package com.zhy.base.adapter.abslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zhy.base.adapter.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    private final List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public abstract void convert(ViewHolder viewHolder, T item);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = convertView == null
                ? new ViewHolder(mInflater.inflate(mLayoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        viewHolder.setItemPosition(position);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }
}
