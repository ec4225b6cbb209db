// Stand-in for zyyoona7 picker 1.x (com.zyyoona7.picker.ex.MonthWheelView): a wheel of the months
// 1 to 12.
package com.zyyoona7.picker.ex;

import android.content.Context;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class MonthWheelView extends WheelView<Integer> {

    public MonthWheelView(Context context) {
        super(context);
        List<Integer> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(month);
        }
        setData(months);
    }

    public void setSelectedMonth(int month) {
        setSelectedPosition(month - 1);
    }

    public int getSelectedMonth() {
        return getSelectedItemData();
    }
}
