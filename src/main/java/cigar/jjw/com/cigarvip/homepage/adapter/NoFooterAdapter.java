/*
 * Grouped list adapter that keeps the header and child behaviour of GroupedListAdapter but turns
 * footers off, since every group reports that it has none.
 */
package cigar.jjw.com.cigarvip.homepage.adapter;

import android.content.Context;

import cigar.jjw.com.cigarvip.homepage.bean.GroupEntity;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;

public class NoFooterAdapter extends GroupedListAdapter {
    public NoFooterAdapter(Context context, ArrayList<GroupEntity> groupList) {
        super(context, groupList);
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Returning false for every group means the footer layout and bind methods below are never
        // needed, so they return 0 and do nothing.
        return false;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder viewHolder, int groupPosition) {

    }
}
