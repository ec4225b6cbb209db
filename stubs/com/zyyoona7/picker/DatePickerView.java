// Stand-in for zyyoona7 picker 1.x (com.zyyoona7.picker.DatePickerView): a year, a month and a day
// wheel side by side, each followed by its unit label. The day wheel follows the selected year and
// month; a selection made on a wheel is reported to OnDateSelectedListener (month 1-based).
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zyyoona7.picker.ex.DayWheelView;
import com.zyyoona7.picker.ex.MonthWheelView;
import com.zyyoona7.picker.ex.YearWheelView;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(DatePickerView datePickerView, int year, int month, int day, Date date);
    }

    private static final String[] LABELS = {"年", "月", "日"};

    private final YearWheelView mYearWv;
    private final MonthWheelView mMonthWv;
    private final DayWheelView mDayWv;
    private final List<WheelView<Integer>> mWheels = new ArrayList<>();
    private final List<TextView> mLabels = new ArrayList<>();
    private OnDateSelectedListener mListener;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mYearWv = new YearWheelView(context);
        mMonthWv = new MonthWheelView(context);
        mDayWv = new DayWheelView(context);
        mWheels.add(mYearWv);
        mWheels.add(mMonthWv);
        mWheels.add(mDayWv);

        Calendar today = Calendar.getInstance();
        mYearWv.setYearRange(1900, 2100);
        mYearWv.setSelectedYear(today.get(Calendar.YEAR));
        mMonthWv.setSelectedMonth(today.get(Calendar.MONTH) + 1);
        mDayWv.setYearAndMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        mDayWv.setSelectedDay(today.get(Calendar.DAY_OF_MONTH));

        WheelView.OnItemSelectedListener<Integer> onSelected = new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer data, int position) {
                if (wheelView != mDayWv) {
                    mDayWv.setYearAndMonth(getSelectedYear(), getSelectedMonth());
                }
                if (mListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.set(getSelectedYear(), getSelectedMonth() - 1, getSelectedDay());
                    mListener.onDateSelected(DatePickerView.this, getSelectedYear(), getSelectedMonth(),
                            getSelectedDay(), calendar.getTime());
                }
            }
        };
        for (int i = 0; i < mWheels.size(); i++) {
            WheelView<Integer> wheel = mWheels.get(i);
            wheel.setOnItemSelectedListener(onSelected);
            addView(wheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            mLabels.add(label);
            addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public YearWheelView getYearWv() {
        return mYearWv;
    }

    public MonthWheelView getMonthWv() {
        return mMonthWv;
    }

    public DayWheelView getDayWv() {
        return mDayWv;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    public void setYearRange(int start, int end) {
        mYearWv.setYearRange(start, end);
        mDayWv.setYearAndMonth(getSelectedYear(), getSelectedMonth());
    }

    public void setSelectedYear(int year) {
        mYearWv.setSelectedYear(year);
        mDayWv.setYearAndMonth(getSelectedYear(), getSelectedMonth());
    }

    public void setSelectedMonth(int month) {
        mMonthWv.setSelectedMonth(month);
        mDayWv.setYearAndMonth(getSelectedYear(), getSelectedMonth());
    }

    public void setSelectedDay(int day) {
        mDayWv.setSelectedDay(day);
    }

    public int getSelectedYear() {
        return mYearWv.getSelectedYear();
    }

    public int getSelectedMonth() {
        return mMonthWv.getSelectedMonth();
    }

    public int getSelectedDay() {
        return mDayWv.getSelectedDay();
    }

    public void setShowLabel(boolean showLabel) {
        for (TextView label : mLabels) {
            label.setVisibility(showLabel ? View.VISIBLE : View.GONE);
        }
    }

    public void setTextSize(float textSize, boolean isSp) {
        for (WheelView<Integer> wheel : mWheels) {
            wheel.setTextSize(textSize, isSp);
        }
    }

    public void setTextBoundaryMargin(float margin, boolean isDp) {
        for (WheelView<Integer> wheel : mWheels) {
            wheel.setTextBoundaryMargin(margin, isDp);
        }
    }

    public void setShowDivider(boolean showDivider) {
        for (WheelView<Integer> wheel : mWheels) {
            wheel.setShowDivider(showDivider);
        }
    }

    public void setDividerType(int dividerType) {
        for (WheelView<Integer> wheel : mWheels) {
            wheel.setDividerType(dividerType);
        }
    }

    public void setDividerColor(int dividerColor) {
        for (WheelView<Integer> wheel : mWheels) {
            wheel.setDividerColor(dividerColor);
        }
    }

    public void setDividerPaddingForWrap(float padding, boolean isDp) {
        for (WheelView<Integer> wheel : mWheels) {
            wheel.setDividerPaddingForWrap(padding, isDp);
        }
    }
}
