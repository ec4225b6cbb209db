// Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener):
// shrinks each child the further it is from the centre of the carousel.
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = Math.max(0.5f, 1f - 0.25f * Math.abs(itemPositionToCenterDiff));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
