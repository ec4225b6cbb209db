/*
 * Holds four post-list pages (all, hot, elite, followed) in a pager, with a row of four tabs above
 * it. Each tab click stores its page index in the static MainPageListQuickAdapter.listType and
 * moves the pager to that page. The fourth page needs a login; without one, LoginActivity is
 * started instead. setTextColor highlights the tab of the current page. Activity results are also
 * handled here: a scan result whose message is "focesUser" opens that user's home page, and every
 * result is passed on to CigarApplication.mTencent when it is set.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.CustomScrollViewPager;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPagePostFragment extends ViewPagerFragment {

    private CustomScrollViewPager MyPager;
    private CigarApplication cigarApplication;
    /**
     * Created once in showFragment; a null value means the pager has no adapter yet.
     */
    private List<Fragment> fragmentList;
    private TextView tv_allpost,tv_hotpost,tv_elitepost,tv_myfocuspost;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView!=null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent!=null) {
                parent.removeView(rootView);
            }
        }else {
            rootView=inflater.inflate(R.layout.fragment_main_page_post, container, false);
        }
        MyPager = rootView.findViewById(R.id.mainfragment_mypager);
        MyPager.setScrollable(false);
        // ViewPager page margins are in pixels.
        MyPager.setPageMargin(10);
        tv_allpost=rootView.findViewById(R.id.tv_allpost);
        tv_allpost.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // listType is static and shared with every MainPageListQuickAdapter, so it is
                // written before the page changes.
                MainPageListQuickAdapter.listType=0;
                MyPager.setCurrentItem(0);
            }
        });
        tv_hotpost=rootView.findViewById(R.id.tv_hotpost);
        tv_hotpost.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                MainPageListQuickAdapter.listType=1;
                MyPager.setCurrentItem(1);
            }
        });
        tv_elitepost=rootView.findViewById(R.id.tv_elitepost);
        tv_elitepost.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                MainPageListQuickAdapter.listType=2;
                MyPager.setCurrentItem(2);
            }
        });
        tv_myfocuspost=rootView.findViewById(R.id.tv_myfocuspost);
        tv_myfocuspost.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Only a logged-in user can reach page 3; otherwise the login screen opens, tagged
                // with "MainFragment" as its origin.
                if(cigarApplication.getIsLogin()){
                    MainPageListQuickAdapter.listType=3;
                    MyPager.setCurrentItem(3);
                }else {
                    Intent  intent=new Intent(getActivity(),LoginActivity.class);
                    intent.putExtra("fromActivity","MainFragment");
                    startActivity(intent);
                }

            }
        });
        // The current page's tab is highlighted by hand; on first creation that is page 0. The page
        // listener is added afterwards, so onPageSelected does not run for this first page.
        setTextColor(MyPager.getCurrentItem());
        // Runs only on the first view creation; later ones reuse the same rootView, which already
        // holds the pager and its adapter.
        if (fragmentList == null) {
            showFragment();
        }
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

    /**
     * Page order in the list fixes the indices 0 to 3 that the tabs, listType and setTextColor all
     * assume.
     */
    private void showFragment() {
        fragmentList = new ArrayList<>();

        fragmentList.add(new HomePageAllFragment());
        fragmentList.add(new HomePageHotFragment());
        fragmentList.add(new HomePageEliteFragment());
        fragmentList.add(new HomePageFocusFragment());
        // The child fragment manager is used because these pages are nested inside this fragment.
        MyPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), fragmentList));
        MyPager.setCurrentItem(0);
        MainPageListQuickAdapter.listType=0;
        MyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels) {

                // onPageScrolled runs on every scroll callback, and position is the first page on
                // screen. Each callback at position 3 therefore either sets page 3 again or starts
                // LoginActivity.
                if(position==3) {
                    if(cigarApplication.getIsLogin()){
                        MainPageListQuickAdapter.listType=3;
                        MyPager.setCurrentItem(3);
                    }else {
                        Intent  intent=new Intent(getActivity(),LoginActivity.class);
                        intent.putExtra("fromActivity","MainFragment");
                        startActivity(intent);
                    }
                }

            }
            @Override
            public void onPageSelected(int position) {
                setTextColor(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Resets all four tabs to the normal colour and then whitens one. A position outside 0 to 3
     * leaves every tab normal.
     */
    private void setTextColor(int position){
        tv_allpost.setTextColor(getResources().getColor(R.color.normal_textcolor));
        tv_hotpost.setTextColor(getResources().getColor(R.color.normal_textcolor));
        tv_elitepost.setTextColor(getResources().getColor(R.color.normal_textcolor));
        tv_myfocuspost.setTextColor(getResources().getColor(R.color.normal_textcolor));
        switch (position){
            case 0:
                tv_allpost.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                tv_hotpost.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:tv_elitepost.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:tv_myfocuspost.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the prebuilt fragments by index. FragmentPagerAdapter calls getItem only for a page
     * that its manager does not already hold.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list=list;

        }



        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11002 with RESULT_OK is treated as a scan result carrying the
        // qr_scan_result extra.
        if (requestCode==11002&&resultCode==Activity.RESULT_OK){
            String resultString=data.getExtras().getString("qr_scan_result");
            GetQrCodeResult(resultString);
        }
        if (CigarApplication.mTencent != null) {
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Expects JSON with message and pkId. A missing key or text that is not JSON throws
     * JSONException, which is only logged, and any message other than "focesUser" is ignored.
     */
    public void GetQrCodeResult(String result) {
        try{
            JSONObject jsonObject=new JSONObject(result);
            String message=jsonObject.getString("message");
            String pkId=jsonObject.getString("pkId");
            if(message.equals("focesUser")){
                Intent  intent=new Intent(getActivity(), UsersHomeActivity.class);
                intent.putExtra("userPkId",pkId);
                startActivity(intent);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
