/*
 * Holds a RecyclerView row and caches its child views by id, so repeated lookups skip
 * findViewById. The constructor gives a row with no background the theme's selectable item
 * background, and the helpers attach click listeners to a child or to the whole row.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps view ids to views already found in this row.
     */
    private SparseArray<View> mViews;
    private Context mContext;
    private View mConvertView;

    public BaseViewHolder(View convertView) {
        super(convertView);
        mViews=new SparseArray<>();
        this.mConvertView=convertView;
        // setBackgroundResource can replace the view's padding with the drawable's own padding, so
        // the four padding values are saved first and put back afterwards.
        if (mConvertView.getBackground() == null) {
            TypedValue value = new TypedValue();
            Resources.Theme theme = mConvertView.getContext().getTheme();
            int parentTop=mConvertView.getPaddingTop();
            int parentBottom=mConvertView.getPaddingBottom();
            int parentLeft=mConvertView.getPaddingLeft();
            int parentRight=mConvertView.getPaddingRight();
            // The theme attribute is resolved with reference resolution turned on, so
            // value.resourceId holds the drawable to use; if it does not resolve, no background is
            // set.
            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, value,
                    true)) {
                mConvertView.setBackgroundResource(value.resourceId);
            }
            mConvertView.setPadding(parentLeft,parentTop,parentRight,parentBottom);
        }
    }

    public static BaseViewHolder get(Context context, ViewGroup parent, int layoutId)
    {
        // The row is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(itemView);
    }


    /**
     * 通过viewId获取控件
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId)
    {
        View view = mViews.get(viewId);
        if (view == null)
        {
            // On a cache miss the row is searched and the result is stored; a null result is
            // stored too, so a missing id is searched again on each call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view type fails at the caller's assignment,
        // not here.
        return (T) view;
    }

    public BaseViewHolder setOnClickListener(int viewId,View.OnClickListener listener)
    {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setOnItemClickListener(View.OnClickListener listener)
    {
        mConvertView.setOnClickListener(listener);
        return this;
    }
}
