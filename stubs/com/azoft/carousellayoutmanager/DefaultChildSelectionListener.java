// Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager.DefaultChildSelectionListener):
// a click on the centred child reports it to OnCenterItemClickListener; a click on another child
// scrolls that child to the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DefaultChildSelectionListener {

    public interface OnCenterItemClickListener {
        void onCenterItemClicked(@NonNull RecyclerView recyclerView, @NonNull CarouselLayoutManager carouselLayoutManager, @NonNull View v);
    }

    private final RecyclerView mRecyclerView;
    private final CarouselLayoutManager mLayoutManager;
    private final OnCenterItemClickListener mListener;

    private final View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mRecyclerView.getChildLayoutPosition(v);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position == mLayoutManager.getCenterItemPosition()) {
                mListener.onCenterItemClicked(mRecyclerView, mLayoutManager, v);
            } else {
                mRecyclerView.smoothScrollToPosition(position);
            }
        }
    };

    private DefaultChildSelectionListener(OnCenterItemClickListener listener, RecyclerView recyclerView, CarouselLayoutManager layoutManager) {
        mListener = listener;
        mRecyclerView = recyclerView;
        mLayoutManager = layoutManager;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(mOnClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                view.setOnClickListener(null);
            }
        });
    }

    public static DefaultChildSelectionListener initCenterItemListener(OnCenterItemClickListener listener, RecyclerView recyclerView, CarouselLayoutManager layoutManager) {
        return new DefaultChildSelectionListener(listener, recyclerView, layoutManager);
    }
}
