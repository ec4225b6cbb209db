/*
 * Hosts one user's answer posts under two tabs, one for each of two child list fragments, in a
 * ViewPager that swipe cannot move. The tabs and pager are set up the first time the fragment
 * becomes visible. At that point the user id is passed to both children and the children are
 * attached. Selecting a page switches the static list type used by MainPageAnswerListAdapter. The
 * search row opens SearchAnswerActivity.
 */
package cigar.jjw.com.cigarvip.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.SearchAnswerActivity;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageAnswerListAdapter;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.CustomScrollViewPager;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class UserAnswerPostFragment extends ViewPagerFragment {

    private TabLayout tab_homeanswer;
    private CustomScrollViewPager answerPager;
    private LinearLayout linear_answersearch;
    private TextView tv_answersearch;
    private List<Fragment> fragmentList;
    private String[] tabTitles;
    /**
     * Must be set before the first time this fragment becomes visible, because it is copied into
     * both children only then.
     */
    public String uPkId;
    private UserAnswerNoRewardFragment userAnswerNoRewardFragment;
    private UserAnswerRewardededFragment userAnswerRewardededFragment;
    private String fromUserhome;

    public void setFromUserhome(String fromUserhome) {
        this.fromUserhome = fromUserhome;
    }

    public String getFromUserhome() {
        return fromUserhome;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentList = new ArrayList<>();
        userAnswerNoRewardFragment = new UserAnswerNoRewardFragment();
        userAnswerRewardededFragment = new UserAnswerRewardededFragment();

        // The order of these titles must match the order of fragmentList, because getPageTitle
        // indexes this array by page position.
        tabTitles = new String[]{getResources().getString(R.string.text_rewarding), getResources().getString(R.string.text_rewarded)};

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.fragment_home_page_answer, container, false);
        }

        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // fragmentList stays empty until showFragment fills it, so the setup runs once per
        // instance even after the view is recreated.
        if(isVisible && fragmentList.size()<=0) {
            initView();
        }
    }

    private void initView(){
        linear_answersearch = rootView.findViewById(R.id.linear_answersearch);
        tv_answersearch = rootView.findViewById(R.id.tv_answersearch);

        //设置右侧的填充图片
        Drawable drawable = getResources().getDrawable(R.drawable.icon_search);
        // The search icon is fixed at 80 by 80 pixels. setCompoundDrawables needs bounds to be
        // set, unlike the intrinsic-size variant.
        drawable.setBounds(0, 0, 80, 80);
        tv_answersearch.setCompoundDrawablePadding(10);
        tv_answersearch.setCompoundDrawables(null,null,drawable,null);
        linear_answersearch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(getActivity(), SearchAnswerActivity.class);
                startActivity(intent);
            }
        });

        tv_answersearch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(getActivity(), SearchAnswerActivity.class);
                startActivity(intent);
            }
        });

        tab_homeanswer = rootView.findViewById(R.id.tab_homeanswer);
        answerPager = rootView.findViewById(R.id.homeanswer_pager);
        // Swiping is turned off, so pages change only through the tabs.
        answerPager.setScrollable(false);
        tab_homeanswer.setupWithViewPager(answerPager);

        showFragment();
    }

    private void showFragment(){
        // Each child reads query_uPkid when it first loads, so the id is assigned before the
        // children are attached to the pager.
        userAnswerNoRewardFragment.query_uPkid = uPkId;
        fragmentList.add(userAnswerNoRewardFragment);
        userAnswerRewardededFragment.query_uPkid = uPkId;
        fragmentList.add(userAnswerRewardededFragment);

        answerPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), fragmentList));
        // A limit equal to the page count keeps both children alive. Their loaded lists then
        // survive tab switches.
        answerPager.setOffscreenPageLimit(fragmentList.size());
        answerPager.setCurrentItem(0);

        // Page 0 is shown first, so the static list type starts at its value of 11. onPageSelected
        // keeps it in step afterwards: 11 for page 0 and 8 for page 1.
        MainPageAnswerListAdapter.listType = 11;

        answerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position){
                switch (position){
                    case 0:
                        MainPageAnswerListAdapter.listType = 11;
                        break;
                    case 1:
                        MainPageAnswerListAdapter.listType = 8;
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    /**
     * Serves the same fragment instances held in the list, in list order, with titles from
     * tabTitles.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> list;
        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
