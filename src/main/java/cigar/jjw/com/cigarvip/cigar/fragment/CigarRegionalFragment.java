/*
 * Lists one brand's commemorative cigars (the details entries whose cigar type is "2") in a wheel
 * picker that the user narrows by publish place and year. onCreateView reuses or inflates the root
 * view, recovers the brand id and calls initview. initview copies the application's cigar data,
 * collects this brand's matches with their distinct years and places, shows them and wires the two
 * filter tabs. Choosing a popup item stores the pick in selectPlace or selectYear and calls
 * changeListViewData with both. That method refilters the brand's list and refills the wheel, or
 * shows the empty layout.
 */
package cigar.jjw.com.cigarvip.cigar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.picker.WheelListView;
import cigar.jjw.com.cigarvip.picker.common.LineConfig;
import cigar.jjw.com.cigarvip.picker.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class CigarRegionalFragment extends ViewPagerFragment {
    private CigarApplication cigarApplication;
    private String brandPkId;
    /**
     * Copy of every cigar in the application's details bean; only entries of this brand with type
     * "2" move on to thisBrandRegionalCigarList.
     */
    private ArrayList<CigarDetailsInfoBean.CigarDetails> cigarData;
    private WheelListView wheelListView;
    /**
     * changeListViewData refills this with the place-filtered cigars only and puts the year filter
     * in a separate list, so after a year pick it can hold more cigars than the wheel shows.
     */
    private ArrayList<CigarDetailsInfoBean.CigarDetails> selectedRegionalCigarList; // 当前正在显示的年份，地区下的纪念雪茄列表
    private LinearLayout mPlaceAll, linear_listisnull; //地区过滤条件按钮
    private CheckBox mPlaceCb;
    private String selectPlace; //当前选中地区
    private String selectYear; //当前选中年份
    private LinearLayout mYearAll; //年份过滤条件按钮
    private CheckBox mYearCb;
    private List<String> regionalYears = new ArrayList<>(); //当前品牌的纪念雪茄所发行年份
    private List<String> regionalAddress = new ArrayList<>(); //当前品牌的纪念雪茄所发行地区
    private ArrayList<CigarDetailsInfoBean.CigarDetails> thisBrandRegionalCigarList; //当前品牌下的所有的纪念雪茄

    public CigarRegionalFragment() {
    }

    /**
     * The id is also kept in the arguments, which the system hands back when it rebuilds the
     * fragment through the no-arg constructor.
     */
    public CigarRegionalFragment(String brandPkId) {
        this.brandPkId = brandPkId;
        Bundle arguments = new Bundle();
        arguments.putString("brandPkId", brandPkId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a second call the cached view may still be attached to its old container; a view can
        // have only one parent, so it is detached before being returned, otherwise adding it again
        // throws IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_cigar_regional, container, false);
        }
        // The cast needs the app's Application class to be CigarApplication, since initview reads
        // the cigar data from it.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        // The id comes back from the arguments when the system rebuilds the fragment.
        brandPkId = getArguments() == null ? brandPkId : getArguments().getString("brandPkId");
        initview();
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // LoadInfo runs each time the page turns visible; the list itself is built in initview
        // when the view is created.
        if (isVisible) {
            LoadInfo();
        }
    }

    /**
     * Runs on every onCreateView, so all lists are rebuilt from the application data and both
     * filters start over at 全部, even on a reused root view.
     */
    private void initview() {
        cigarData = new ArrayList<>();
        thisBrandRegionalCigarList = new ArrayList<>();
        selectedRegionalCigarList = new ArrayList<>();
        regionalYears = new ArrayList<>();
        regionalAddress = new ArrayList<>();
        cigarData.addAll(cigarApplication.getCigarDetailsBean().getData());
        for (int i = 0; i < cigarData.size(); i++) {
            // Each match adds its year and place once per cigar, so repeats are expected here and
            // are removed below.
            if (cigarData.get(i).getBpkId().equals(brandPkId) && cigarData.get(i).getCigarType().equals("2")) {
                thisBrandRegionalCigarList.add(cigarData.get(i));
                regionalYears.add(String.valueOf(cigarData.get(i).getPublishYear()));
                regionalAddress.add(cigarData.get(i).getPublishAddress());
            }
        }
        selectedRegionalCigarList.addAll(thisBrandRegionalCigarList);
        // 去除年份中相同的元素
        HashSet yearSet = new HashSet(regionalYears);
        regionalYears.clear();
        regionalYears = new ArrayList(yearSet);
        // 去除地区中相同的元素
        HashSet addressSet = new HashSet(regionalAddress);
        regionalAddress.clear();
        regionalAddress = new ArrayList(addressSet);
        // 排序（升序）
        Collections.sort(regionalYears);
        //纪念雪茄年份，地区过滤添加一个‘全部’，默认是全部
        regionalYears.add(0, "全部");
        regionalAddress.add(0, "全部");
        selectYear = "全部";
        selectPlace = "全部";
        //为默认的全部纪念雪茄创建wheelListView
        linear_listisnull = (LinearLayout) rootView.findViewById(R.id.linear_listisnull);
        mPlaceAll = (LinearLayout) rootView.findViewById(R.id.ll_place_tab);
        mPlaceCb = (CheckBox) rootView.findViewById(R.id.cb_place);
        mYearAll = (LinearLayout) rootView.findViewById(R.id.ll_year_tab);
        mYearCb = (CheckBox) rootView.findViewById(R.id.cb_year);
        // A reused root view would keep the last picks as its labels, while the filters above
        // start again from 全部.
        mPlaceCb.setText(selectPlace);
        mYearCb.setText(selectYear);
        wheelListView = (WheelListView) rootView.findViewById(R.id.wheelview_single);
        // With no commemorative cigar for this brand, the empty-state layout replaces the wheel
        // and no items are set.
        if (selectedRegionalCigarList.size() > 0) {
            linear_listisnull.setVisibility(View.GONE);
            wheelListView.setVisibility(View.VISIBLE);
            // The items are copied into a raw List for setItems, which starts the wheel at index
            // 0.
            List list = new ArrayList();
            for (int i = 0; i < selectedRegionalCigarList.size(); i++) {
                list.add(selectedRegionalCigarList.get(i));
            }
            wheelListView.setItems(list, 0, getActivity());
            wheelListView.setSelectedTextColor(getResources().getColor(R.color.posttextcolor));//选中字体颜色
            //分界线属性设置
            LineConfig config = new LineConfig();
            config.setColor(getResources().getColor(R.color.search_backgroundcolor));//线颜色
            config.setAlpha(100);//线透明度
            // 3 dp is converted to pixels for the divider, but the config then hides both the line
            // and its shadow.
            config.setThick(ConvertUtils.toPx(getActivity(), 3.0F));  //线粗
            config.setShadowVisible(false);
            config.setVisible(false);
            wheelListView.setLineConfig(config);
        } else {
            linear_listisnull.setVisibility(View.VISIBLE);
            wheelListView.setVisibility(View.GONE);
        }

        // 地区列表按钮
        mPlaceAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlaceCb.isChecked()) {
                    mPlaceCb.setChecked(false);
                } else {
                    mPlaceCb.setChecked(true);
                }
            }
        });
        // 地区选中
        mPlaceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // 过滤条件被展开，点击弹出过滤条件，条件选项分两种：年份、地区
                filterTabToggleT(ischecked, mPlaceAll, regionalAddress, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        hidePopListView();
                        selectPlace = regionalAddress.get(position);
                        mPlaceCb.setText(selectPlace);
                        // The current year is passed too, so both filters always combine.
                        changeListViewData(selectYear, selectPlace);
                    }
                }, mPlaceCb);
            }
        });
        // 年份列表按钮
        mYearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mYearCb.isChecked()) {
                    mYearCb.setChecked(false);
                } else {
                    mYearCb.setChecked(true);
                }
            }
        });
        // 年份选中
        mYearCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // 过滤条件被展开，点击弹出过滤条件，条件选项分两种：年份、地区
                filterTabToggleT(ischecked, mYearAll, regionalYears, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        hidePopListView();
                        selectYear = regionalYears.get(position);
                        mYearCb.setText(selectYear);
                        changeListViewData(selectYear, selectPlace);
                    }
                }, mYearCb);
            }
        });

    }

    public void LoadInfo() {


    }

    // 选择年份、地区后改变滚轮列表
    public void changeListViewData(String yearStr, String addressStr) {
        selectedRegionalCigarList.clear();
        ArrayList<CigarDetailsInfoBean.CigarDetails> list = new ArrayList<>();
        if (addressStr.equals("全部")) {
            selectedRegionalCigarList.addAll(thisBrandRegionalCigarList);
        } else {
            for (int i = 0; i < thisBrandRegionalCigarList.size(); i++) {
                if (thisBrandRegionalCigarList.get(i).getPublishAddress().equals(addressStr)) {
                    selectedRegionalCigarList.add(thisBrandRegionalCigarList.get(i));
                }
            }
        }
        if (yearStr.equals("全部")) {
            list.addAll(selectedRegionalCigarList);
        } else {
            for (int i = 0; i < selectedRegionalCigarList.size(); i++) {
                // The year is compared as String.valueOf(getPublishYear()), the same form initview
                // stored in regionalYears, so the chosen filter values match.
                if (String.valueOf(selectedRegionalCigarList.get(i).getPublishYear()).equals(yearStr)) {
                    list.add(selectedRegionalCigarList.get(i));
                }
            }
        }
        if (list.size() > 0) {
            linear_listisnull.setVisibility(View.GONE);
            wheelListView.setVisibility(View.VISIBLE);
            List items = new ArrayList<>();
            for(int i=0;i<list.size();i++) {
                items.add(list.get(i));
            }
            // The wheel goes back to the first item after every filter change.
            wheelListView.setItems(items, 0, getActivity());
        }else{
            linear_listisnull.setVisibility(View.VISIBLE);
            wheelListView.setVisibility(View.GONE);
        }
    }
}
