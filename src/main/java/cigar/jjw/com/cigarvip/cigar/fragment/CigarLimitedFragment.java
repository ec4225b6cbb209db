/*
 * Shows one brand's limited cigars in a wheel list, with a year filter above it. The brand id
 * comes from the constructor or, after the system rebuilds the fragment, from its arguments.
 * initview copies the application's cigar details, keeps the entries that match the brand with
 * type "1", and collects their distinct publish years, sorted, with 全部 (all) first. Ticking the
 * year checkbox, or tapping its row, opens the inherited year popup; a picked year updates the
 * label and calls changeListViewData, which refills the wheel or shows the empty panel.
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
import java.util.List;

public class CigarLimitedFragment extends ViewPagerFragment{
    private LinearLayout linear_listisnull,mYearAll;
    private CheckBox mYearCb;
    private WheelListView wheelListView;
    /**
     * Holds the year labels in popup order, with index 0 meaning all years; the click handler in
     * initview reads it by position.
     */
    private List<String> limitedYears=new ArrayList<>();


    /**
     * cigarData is a working copy of every cigar, thisBrandLimitedCigarList the brand's limited
     * ones, and selectedLimitedCigarList the subset for the chosen year.
     */
    private ArrayList<CigarDetailsInfoBean.CigarDetails> cigarData,thisBrandLimitedCigarList,selectedLimitedCigarList;
    private CigarApplication cigarApplication;
    private String brandPkId;

    /**
     * The id is also kept in the arguments, which the system hands back when it rebuilds the
     * fragment through the no-arg constructor.
     */
    public CigarLimitedFragment(String brandPkId){
        this.brandPkId=brandPkId;
        Bundle arguments = new Bundle();
        arguments.putString("brandPkId", brandPkId);
        setArguments(arguments);
    }

    public CigarLimitedFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cigar_limited, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // The application context is cast to CigarApplication, so the app must declare that class
        // as its application.
        cigarApplication=(CigarApplication)getActivity().getApplicationContext();
        // The id comes back from the arguments when the system rebuilds the fragment.
        brandPkId = getArguments() == null ? brandPkId : getArguments().getString("brandPkId");
        initview();
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible){
        super.onFragmentVisibleChange(isVisible);

    }
    private void initview(){
        // The lists are built anew on each onCreateView, so a returning view always starts from
        // the full brand list.
        cigarData=new ArrayList<>();
        thisBrandLimitedCigarList=new ArrayList<>();
        selectedLimitedCigarList=new ArrayList<>();
        limitedYears=new ArrayList<>();
        cigarData.addAll(cigarApplication.getCigarDetailsBean().getData());
        for (int i=0;i<cigarData.size();i++){
            // Type "1" picks limited cigars here, against "0" in the normal tab; a null brandPkId
            // matches nothing, since equals(null) is false.
            if (cigarData.get(i).getBpkId().equals(brandPkId)&&cigarData.get(i).getCigarType().equals("1")){
                thisBrandLimitedCigarList.add(cigarData.get(i));
                // Each year is offered once, even when several cigars share it.
                if (!limitedYears.contains(String.valueOf(cigarData.get(i).getPublishYear()))) {
                    limitedYears.add(String.valueOf(cigarData.get(i).getPublishYear()));
                }
            }
        }
        // The years are sorted as strings, which matches numeric order for years of equal length;
        // for example "2019","2005" becomes "2005","2019".
        Collections.sort(limitedYears);
        // 全部 is added after sorting so it stays at index 0, and changeListViewData takes that
        // exact string to mean no year filter.
        limitedYears.add(0,"全部");
        selectedLimitedCigarList.addAll(thisBrandLimitedCigarList);
        linear_listisnull=(LinearLayout)rootView.findViewById(R.id.linear_listisnull);
        mYearAll=(LinearLayout)rootView.findViewById(R.id.ll_place_tab);
        mYearCb=(CheckBox)rootView.findViewById(R.id.cb_place);
        // A reused root view would keep the last picked year as its label, while the list above
        // starts again from all of them.
        mYearCb.setText(limitedYears.get(0));
        wheelListView=(WheelListView)rootView.findViewById(R.id.wheelview_single);
        // The wheel starts on index 0; its styling is applied only here, and changeListViewData
        // later just swaps its items.
        if (selectedLimitedCigarList.size()>0){
            linear_listisnull.setVisibility(View.GONE);
            wheelListView.setVisibility(View.VISIBLE);
            List<CigarDetailsInfoBean.CigarDetails> items=new ArrayList<>();
            for (int i=0;i<selectedLimitedCigarList.size();i++){
                items.add(selectedLimitedCigarList.get(i));
            }
            wheelListView.setItems(items,0,getActivity());
            wheelListView.setSelectedTextColor(getResources().getColor(R.color.posttextcolor));
            LineConfig config=new LineConfig();
            config.setColor(getResources().getColor(R.color.search_backgroundcolor));//线的颜色
            config.setAlpha(100);//线透明度
            config.setThick(ConvertUtils.toPx(getActivity(),3.0F));//线粗细
            config.setShadowVisible(false);//线颜色是否渐变
            config.setVisible(false);//是否线生效
            wheelListView.setLineConfig(config);
        }else {
            linear_listisnull.setVisibility(View.VISIBLE);
            wheelListView.setVisibility(View.GONE);
        }
        //CheckBox选择年份
        mYearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mYearCb.isChecked()){
                    mYearCb.setChecked(false);
                }else {
                    mYearCb.setChecked(true);
                }
            }
        });
        mYearCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both checking and unchecking call filterTabToggleT, passing the years, the row
                // as anchor and the checkbox.
                filterTabToggleT(isChecked, mYearAll, limitedYears, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        hidePopListView();

                        // The position indexes limitedYears directly, so the popup rows have to
                        // keep that list's order.
                        String text= limitedYears.get(position);
                        mYearCb.setText(text);

                        changeListViewData(text);




                    }
                },mYearCb);
            }
        });




    }


    //点击"选择年份"分类显示相对应列表
    public void changeListViewData(String type){
        // The selection is rebuilt from the brand list on each call; for example with years 2005,
        // 2019, 2019, picking "2019" leaves two cigars and 全部 brings back all three.
        selectedLimitedCigarList.clear();
        if (type.equals("全部")){
            selectedLimitedCigarList.addAll(thisBrandLimitedCigarList);
        }else {
            for (int i=0;i<thisBrandLimitedCigarList.size();i++){
                // Years are matched as text, through String.valueOf on each cigar's publish year
                // against the picked label.
                if (String.valueOf(thisBrandLimitedCigarList.get(i).getPublishYear()).equals(type)){
                    selectedLimitedCigarList.add(thisBrandLimitedCigarList.get(i));
                }
            }
        }

        if (selectedLimitedCigarList.size()>0){
            linear_listisnull.setVisibility(View.GONE);
            wheelListView.setVisibility(View.VISIBLE);
            List<CigarDetailsInfoBean.CigarDetails> items=new ArrayList<>();
            for (int i=0;i<selectedLimitedCigarList.size();i++){
                items.add(selectedLimitedCigarList.get(i));
            }
            wheelListView.setItems(items,0,getActivity());

        }else {
            // A year with no cigars hides the wheel and shows the empty panel in its place.
            linear_listisnull.setVisibility(View.VISIBLE);
            wheelListView.setVisibility(View.GONE);

        }
    }





}
