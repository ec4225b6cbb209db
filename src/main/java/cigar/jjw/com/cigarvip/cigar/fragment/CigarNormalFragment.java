/*
 * Shows one brand's regular cigars, those with type "0", from the application's shared detail bean
 * in a wheel list, or an empty panel when the brand has none. The brand id comes from the
 * constructor or, after the system rebuilds the fragment, from its arguments. The list is rebuilt
 * on each onCreateView, and each time the page becomes visible the fragment calls the static
 * LoadInfo.
 */
package cigar.jjw.com.cigarvip.cigar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.picker.WheelListView;
import cigar.jjw.com.cigarvip.picker.common.LineConfig;
import cigar.jjw.com.cigarvip.picker.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class CigarNormalFragment extends ViewPagerFragment{
    private LinearLayout linear_listisnull;


    /**
     * thisBrandCigarData wraps the filtered list so the checks below can treat a null list and an
     * empty one the same way.
     */
    private CigarDetailsInfoBean cigarData,thisBrandCigarData;
    private ArrayList<CigarDetailsInfoBean.CigarDetails> thisBrandCigarList;
    private CigarApplication cigarApplication;
    private String brandPkId;

    /**
     * The id is also kept in the arguments, which the system hands back when it rebuilds the
     * fragment through the no-arg constructor.
     */
    public CigarNormalFragment(String brandPkId){
        this.brandPkId=brandPkId;
        Bundle arguments = new Bundle();
        arguments.putString("brandPkId", brandPkId);
        setArguments(arguments);
    }
    public CigarNormalFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cigar_normal, container, false);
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
        // This runs on every change to visible, not only the first, unlike the guarded load in the
        // main cigar fragment.
        if (isVisible){
            LoadInfo();

        }
    }
    private void initview(){
        cigarData=new CigarDetailsInfoBean();
        thisBrandCigarData=new CigarDetailsInfoBean();
        thisBrandCigarList=new ArrayList<>();
        // The new bean made just above is replaced by the application's bean, so the filter always
        // reads the shared data.
        cigarData=cigarApplication.getCigarDetailsBean();
        // When the application's list is null, thisBrandCigarData is never filled, and the check
        // at the wheel setup falls through to the empty panel.
        if (cigarData.getData()!=null){
            for (int i=0;i<cigarData.getData().size();i++){
                // Type "0" selects regular cigars, the counterpart of "1" in the limited tab; a
                // null brandPkId matches nothing.
                if (cigarData.getData().get(i).getBpkId().equals(brandPkId)&& cigarData.getData().get(i).getCigarType().equals("0")){
                    thisBrandCigarList.add(cigarData.getData().get(i));
                }
            }
            thisBrandCigarData.setData(thisBrandCigarList);
        }
        linear_listisnull=(LinearLayout)rootView.findViewById(R.id.linear_listisnull);
        WheelListView wheelView = (WheelListView)rootView.findViewById(R.id.wheelview_single);
        // A null list and an empty list both lead to the empty panel, so the wheel only shows when
        // the brand has at least one regular cigar.
        if (thisBrandCigarData.getData()!=null&&thisBrandCigarData.getData().size()>0){
            linear_listisnull.setVisibility(View.GONE);
            wheelView.setVisibility(View.VISIBLE);
            List<CigarDetailsInfoBean.CigarDetails> items=new ArrayList<>();
            for (int i=0;i<thisBrandCigarData.getData().size();i++){
                items.add(thisBrandCigarData.getData().get(i));
            }
            // The wheel starts on index 0 and gets its styling only here, each time the view is
            // created.
            wheelView.setItems(items,0,getActivity());
            wheelView.setSelectedTextColor(getResources().getColor(R.color.posttextcolor));
            LineConfig config=new LineConfig();
            config.setColor(getResources().getColor(R.color.search_backgroundcolor));//线的颜色
            config.setAlpha(100);//线透明度
            config.setThick(ConvertUtils.toPx(getActivity(),3.0F));//线粗细
            config.setShadowVisible(false);//线颜色是否渐变
            config.setVisible(false);//是否线生效
            wheelView.setLineConfig(config);
        }else {
            linear_listisnull.setVisibility(View.VISIBLE);
            wheelView.setVisibility(View.GONE);

        }

    }



    public static void LoadInfo() {

    }
}
