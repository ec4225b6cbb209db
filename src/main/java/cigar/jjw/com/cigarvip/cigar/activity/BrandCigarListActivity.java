/*
 * Lists the cigars of one brand in a scroll wheel, or shows an empty-state layout when there are
 * none. setRootView takes the cigar catalogue held by the CigarApplication instance, plus the
 * brand id and name from the intent. initView then filters the catalogue down to that brand and
 * fills the wheel. No request is made here, so the list reflects whatever the application object
 * held when the screen opened.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.picker.WheelListView;
import cigar.jjw.com.cigarvip.picker.common.LineConfig;
import cigar.jjw.com.cigarvip.picker.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandCigarListActivity extends BaseActivity {
    private String brandPkId; //品牌id
    private String brandName;  //品牌名字
    private CigarApplication cigarApplication;
    /**
     * cigarData points at the application's catalogue; thisBrandCigarData is a local holder for
     * only the filtered brand entries.
     */
    private CigarDetailsInfoBean cigarData, thisBrandCigarData;
    private ArrayList<CigarDetailsInfoBean.CigarDetails> thisBrandCigarList;
    private LinearLayout linear_listisnull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_brand_cigar_list);
        cigarApplication = (CigarApplication) getApplication();
        cigarData = new CigarDetailsInfoBean();
        thisBrandCigarData = new CigarDetailsInfoBean();
        thisBrandCigarList = new ArrayList<>();
        // Replaces the empty bean created above, so from here cigarData is the application's
        // object; initView must run after this line and after brandPkId is read.
        cigarData = cigarApplication.getCigarDetailsBean();
        brandPkId = getIntent().getStringExtra("brandPkId");
        brandName = getIntent().getStringExtra("brandName");

        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(brandName);
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {  // 返回
            finish();
        } else if (v.getId() == R.id.title_rightTv) {
            // Stays disabled until onRestart enables it again, so repeated taps before leaving the
            // screen have no effect on the button state.
            setRightBtnEnable(false);

            OnMultiClickListener.isFastClick();
        }
    }

    private void initView() {
        // Keeps the entries whose brand id equals brandPkId, in catalogue order. Example: a
        // catalogue of 5 cigars with 2 of this brand gives a list of 2. A null brandPkId matches
        // nothing, since String.equals(null) returns false.
        for (int i = 0; i < cigarData.getData().size(); i++) {
            if (cigarData.getData().get(i).getBpkId().equals(brandPkId)) {
                thisBrandCigarList.add(cigarData.getData().get(i));
            }
        }
        thisBrandCigarData.setData(thisBrandCigarList);
        linear_listisnull = (LinearLayout) findViewById(R.id.linear_listisnull);
        WheelListView wheelview_single = (WheelListView) findViewById(R.id.wheelview_single); //滚轮
        // An empty filtered list hides the wheel and shows linear_listisnull instead.
        if (thisBrandCigarData.getData().size() > 0) {
            linear_listisnull.setVisibility(View.GONE);
            wheelview_single.setVisibility(View.VISIBLE);
            // Copies the filtered entries into a new list, so the wheel receives its own list
            // holding the same items.
            List<CigarDetailsInfoBean.CigarDetails> cigarDetailsDataList = new ArrayList<>();
            for (int i = 0; i < thisBrandCigarData.getData().size(); i++) {
                cigarDetailsDataList.add(thisBrandCigarData.getData().get(i));
            }
            // Starts with index 0 selected; this branch is only reached with at least one entry.
            wheelview_single.setItems(cigarDetailsDataList, 0, this);
            wheelview_single.setSelectedTextColor(getResources().getColor(R.color.posttextcolor));
            // 以上代码setItems() 只是初始化数据
            LineConfig config = new LineConfig();
            config.setColor(getResources().getColor(R.color.search_backgroundcolor));     //线颜色
            config.setAlpha(100);          //线透明度
            config.setThick(ConvertUtils.toPx(this, 3));     //线粗细
            config.setShadowVisible(false);       //蒙层显示
            config.setVisible(false);          //线是否显示
            wheelview_single.setLineConfig(config);
        } else {
            linear_listisnull.setVisibility(View.VISIBLE);
            wheelview_single.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setRightBtnEnable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
