// Stand-in for zyyoona7 picker 1.x (com.zyyoona7.picker.ex.DayWheelView): a wheel of the days of
// one month of one year.
package com.zyyoona7.picker.ex;

import android.content.Context;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayWheelView extends WheelView<Integer> {

    public DayWheelView(Context context) {
        super(context);
        Calendar today = Calendar.getInstance();
        setYearAndMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    /** Shows the days of month (1-based) in year; the selected day is kept or cut to the last. */
    public void setYearAndMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selected = getSelectedItemData() == null ? 1 : getSelectedItemData();
        List<Integer> list = new ArrayList<>();
        for (int day = 1; day <= days; day++) {
            list.add(day);
        }
        setData(list);
        setSelectedDay(Math.min(selected, days));
    }

    public void setSelectedDay(int day) {
        setSelectedPosition(day - 1);
    }

    public int getSelectedDay() {
        return getSelectedItemData();
    }
}
