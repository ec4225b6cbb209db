// Stand-in for hongyang FlowLayout com.zhy.view.flowlayout.TagFlowLayout (not served by any
// registry): a FlowLayout showing a TagAdapter's views. A tap toggles the tag's selection (shown
// as the tag view's selected state), reports the whole selected set to OnSelectListener and then
// the tap to OnTagClickListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    private final Set<Integer> mSelected = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        adapter.attach(this);
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = tagView(this, adapter, i);
            if (tagView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tagView.getParent()).removeView(tagView);
            }
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(v, position);
                }
            });
            // The adapter's view itself becomes the child here, while the library wraps each tag
            // view in its own checkable container.
            addView(tagView);
        }
        showSelection(adapter.getSelectedList());
    }

    private static <T> View tagView(FlowLayout parent, TagAdapter<T> adapter, int position) {
        return adapter.getView(parent, position, adapter.getItem(position));
    }

    void showSelection(Set<Integer> positions) {
        mSelected.clear();
        mSelected.addAll(positions);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mSelected.contains(i));
        }
    }

    private void onTagTapped(View view, int position) {
        // Any number of tags can be selected, since no max_select attribute is read; the library's
        // TagFlowLayout caps the selection by it.
        if (!mSelected.remove(position)) {
            mSelected.add(position);
        }
        view.setSelected(mSelected.contains(position));
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelected));
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(view, position, this);
        }
    }
}
