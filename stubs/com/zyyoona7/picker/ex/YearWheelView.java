// Stand-in for zyyoona7 picker 1.x (com.zyyoona7.picker.ex.YearWheelView): a wheel of the years
// of a range.
package com.zyyoona7.picker.ex;

import android.content.Context;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class YearWheelView extends WheelView<Integer> {

    public YearWheelView(Context context) {
        super(context);
    }

    /** Shows start to end; the selected year is kept when it is still in the range. */
    public void setYearRange(int start, int end) {
        Integer selected = getSelectedItemData();
        List<Integer> years = new ArrayList<>();
        for (int year = start; year <= end; year++) {
            years.add(year);
        }
        setData(years);
        if (selected != null) {
            setSelectedYear(selected);
        }
    }

    public void setSelectedYear(int year) {
        int index = getData().indexOf(year);
        if (index >= 0) {
            setSelectedPosition(index);
        }
    }

    public int getSelectedYear() {
        return getSelectedItemData();
    }
}
