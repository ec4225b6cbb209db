// Stand-in for hongyang FlowLayout com.zhy.view.flowlayout.TagAdapter (not served by any
// registry): the tags' data, their views, and the selection shown first.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private final Set<Integer> mSelectedPositions = new HashSet<>();
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Selects exactly these positions; null selects none. */
    public void setSelectedList(Set<Integer> positions) {
        mSelectedPositions.clear();
        if (positions != null) {
            mSelectedPositions.addAll(positions);
        }
        if (mLayout != null) {
            mLayout.showSelection(mSelectedPositions);
        }
    }

    int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }

    Set<Integer> getSelectedList() {
        return mSelectedPositions;
    }

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }
}
