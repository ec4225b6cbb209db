// Stand-in for zyyoona7 picker 1.x (com.zyyoona7.picker.OptionsPickerView): two linked wheels side
// by side; the second shows the sub-list of the item selected in the first. A selection made on a
// wheel is reported to OnOptionsSelectedListener (there is no third wheel: -1 and null).
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zyyoona7.wheel.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends LinearLayout {

    public interface OnOptionsSelectedListener<T> {
        void onOptionsSelected(int opt1Pos, T opt1Data, int opt2Pos, T opt2Data, int opt3Pos, T opt3Data);
    }

    private final WheelView<T> mWheel1;
    private final WheelView<T> mWheel2;
    private List<List<T>> mLinkage2;
    private OnOptionsSelectedListener<T> mListener;

    public OptionsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mWheel1 = new WheelView<>(context);
        mWheel2 = new WheelView<>(context);
        addView(mWheel1, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(mWheel2, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        WheelView.OnItemSelectedListener<T> onSelected = new WheelView.OnItemSelectedListener<T>() {
            @Override
            public void onItemSelected(WheelView<T> wheelView, T data, int position) {
                if (wheelView == mWheel1) {
                    showSecond(position);
                }
                if (mListener != null) {
                    mListener.onOptionsSelected(mWheel1.getSelectedPosition(), mWheel1.getSelectedItemData(),
                            mWheel2.getSelectedPosition(), mWheel2.getSelectedItemData(), -1, null);
                }
            }
        };
        mWheel1.setOnItemSelectedListener(onSelected);
        mWheel2.setOnItemSelectedListener(onSelected);
    }

    public void setLinkageData(List<T> linkage1, List<List<T>> linkage2) {
        mLinkage2 = linkage2;
        mWheel1.setData(linkage1);
        mWheel1.setSelectedPosition(0);
        showSecond(0);
    }

    private void showSecond(int position) {
        mWheel2.setData(mLinkage2 != null && position < mLinkage2.size() ? mLinkage2.get(position) : null);
        mWheel2.setSelectedPosition(0);
    }

    public int getOpt1SelectedPosition() {
        return mWheel1.getSelectedPosition();
    }

    public int getOpt2SelectedPosition() {
        return mWheel2.getSelectedPosition();
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener<T> listener) {
        mListener = listener;
    }

    public void setTextSize(float textSize, boolean isSp) {
        mWheel1.setTextSize(textSize, isSp);
        mWheel2.setTextSize(textSize, isSp);
    }

    public void setShowDivider(boolean showDivider) {
        mWheel1.setShowDivider(showDivider);
        mWheel2.setShowDivider(showDivider);
    }

    public void setCurvedRefractRatio(float ratio) {
        mWheel1.setCurvedRefractRatio(ratio);
        mWheel2.setCurvedRefractRatio(ratio);
    }
}
