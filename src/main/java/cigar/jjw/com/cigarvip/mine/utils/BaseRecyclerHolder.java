package cigar.jjw.com.cigarvip.mine.utils;

import android.view.View;

import cigar.jjw.com.cigarvip.mine.adapter.BaseViewHolder;

/**
 * Holder of BaseRecyclerAdapter: the id-caching BaseViewHolder, plus access to the row view.
 */
public class BaseRecyclerHolder extends BaseViewHolder {

    public BaseRecyclerHolder(View convertView) {
        super(convertView);
    }

    public View getConvertView() {
        return itemView;
    }
}
