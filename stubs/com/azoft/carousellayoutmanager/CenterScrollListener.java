// Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager.CenterScrollListener): when a
// scroll of the carousel comes to rest, scrolls smoothly so the nearest item sits in the centre.
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof CarouselLayoutManager) {
            int dx = ((CarouselLayoutManager) layoutManager).getOffsetToCenterItem();
            if (dx != 0) {
                recyclerView.smoothScrollBy(dx, 0);
            }
        }
    }
}
