// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter):
// a RecyclerView adapter over groups, each shown as an optional header row, its child rows and an
// optional footer row; subclasses give the counts, the layouts and the binding of each kind of row.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context mContext;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /** Redraws all rows after the groups changed. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += groupRowCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // View types here are always the fixed TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD. The library
        // instead asks getHeaderViewType, getFooterViewType or getChildViewType, which a subclass
        // may override to give one kind of row several layouts.
        return locate(position)[0];
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int[] place = locate(position);
        if (place[0] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, place[1]);
        } else if (place[0] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, place[1]);
        } else {
            onBindChildViewHolder(holder, place[1], place[2]);
        }
    }

    private int groupRowCount(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    /** The row type, group and child index (-1 for a header or footer) of an adapter position. */
    private int[] locate(int position) {
        for (int group = 0; group < getGroupCount(); group++) {
            int rows = groupRowCount(group);
            if (position < rows) {
                if (hasHeader(group)) {
                    if (position == 0) {
                        return new int[]{TYPE_HEADER, group, -1};
                    }
                    position--;
                }
                if (position < getChildrenCount(group)) {
                    return new int[]{TYPE_CHILD, group, position};
                }
                return new int[]{TYPE_FOOTER, group, -1};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("no row at " + position);
    }
}
