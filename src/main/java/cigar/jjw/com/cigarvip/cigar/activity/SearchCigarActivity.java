/*
 * Sets up a cigar search screen with two range sliders, one for length and one for ring size. As
 * either slider moves, its current minimum and maximum are written as whole numbers into a pair of
 * text labels. Each slider also stops its parent from intercepting touch events, so dragging a
 * thumb is not taken over by the surrounding layout.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.utils.DoubleSlideSeekBar;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

/**
 * 雪茄搜索页面
 */
public class SearchCigarActivity extends BaseActivity{
    private DoubleSlideSeekBar doubleslide_length;
    private DoubleSlideSeekBar doubleslide_ringsize;
    private Button btn_search;
    private Button btn_reset;
    private TextView tv_min_length;
    private TextView tv_max_length;
    private TextView tv_min_ringsize;
    private TextView tv_max_ringsize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_search_cigar);

        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_searchcigar));
        setTitleBack(true,0);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back){
            finish();
        }
    }

    private void initView(){
        doubleslide_length = (DoubleSlideSeekBar)findViewById(R.id.doubleslide_length);
        doubleslide_ringsize = (DoubleSlideSeekBar)findViewById(R.id.doubleslide_ringsize);

        tv_min_length = (TextView) findViewById(R.id.tv_min_length);
        tv_max_length = (TextView)findViewById(R.id.tv_max_length);
        tv_min_ringsize = (TextView) findViewById(R.id.tv_min_ringsize);
        tv_max_ringsize = (TextView)findViewById(R.id.tv_max_ringsize);

        btn_search = (Button)findViewById(R.id.btn_search);
        btn_reset = (Button)findViewById(R.id.btn_reset);

        doubleslide_length.setOnRangeListener(new DoubleSlideSeekBar.onRangeListener() {
            @Override
            public void onRange(float Min, float Max) {
                // "%.0f" rounds to a whole number, so a minimum of 12.6 is shown as 13.
                tv_min_length.setText("最小值:"+String.format("%.0f", Min));
                tv_max_length.setText("最大值:"+String.format("%.0f", Max));
            }
        });
        doubleslide_ringsize.setOnRangeListener(new DoubleSlideSeekBar.onRangeListener() {
            @Override
            public void onRange(float Min, float Max) {
                tv_min_ringsize.setText("最小值:"+String.format("%.0f", Min));
                tv_max_ringsize.setText("最大值:"+String.format("%.0f", Max));
            }
        });

        doubleslide_length.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent not to intercept this gesture, so a surrounding scrolling
                // container does not take over a drag on the slider.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the slider still handles the
                // touch itself.
                return false;
            }
        });
        doubleslide_ringsize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }


}
