/*
 * Hosts two answer lists, one for rewarding and one for rewarded, as pages of a ViewPager tied to
 * a TabLayout, under a search row that opens SearchAnswerActivity. The child fragments and tab
 * titles are created in onCreate. Views are only looked up, and the pager filled, the first time
 * the fragment reports itself visible; fragmentList doubles as the flag that this has happened.
 * Page index 0 is always the no-reward list and index 1 the rewarded one, and that index also
 * picks the static listType value written into MainPageAnswerListAdapter.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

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

public class HomePageAnswerFragment extends ViewPagerFragment {
    private CustomScrollViewPager answerPager;
    private TabLayout tab_homeanswer;
    private LinearLayout linear_answersearch;
    private TextView tv_answersearch;

    /**
     * Created once per fragment instance in onCreate and reused by every later view. These are the
     * same objects the pager adapter serves, so setRecyclerToTop reaches the visible page
     * directly.
     */
    private  AnswerNoRewardFragment answerNoRewardFragment;
    private  AnswerRewardedFragment answerRewardedFragment;

    private List<Fragment> fragmentList;

    /**
     * Index-matched to fragmentList: title 0 labels the no-reward page and title 1 the rewarded
     * page.
     */
    private String tabTitles[] ;

    /**
     * Scrolls the list on the current page to its top. answerPager is assigned in initView, so
     * this must only be called after the fragment has first become visible. Any index other than 0
     * or 1 does nothing.
     */
    public void setRecyclerToTop() {
        int currentItem=answerPager.getCurrentItem();
        switch (currentItem)
        {
            case 0:answerNoRewardFragment.setRecyclerToTop();
                break;
            case 1:answerRewardedFragment.setRecyclerToTop();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentList = new ArrayList<>();
        answerNoRewardFragment = new AnswerNoRewardFragment();
        answerRewardedFragment= new AnswerRewardedFragment();
        tabTitles = new String[] { getResources().getString(R.string.text_rewarding), getResources().getString(R.string.text_rewarded) };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so the views wired in
        // initView survive and initView need not run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_page_answer, container, false);
        }else {
            //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // fragmentList stays empty until showFragment fills it, so initView runs only on the first
        // visible event. Later visibility changes leave the existing pager alone.
        if (isVisible&& fragmentList.size() <= 0) {
            initView();
        }
    }

    private void initView() {
        linear_answersearch=(LinearLayout)rootView.findViewById(R.id.linear_answersearch);
        tv_answersearch=(TextView)rootView.findViewById(R.id.tv_answersearch);

        Drawable drawable = getResources().getDrawable(R.drawable.icon_search);
        // setCompoundDrawables draws a drawable with the bounds it already has, so fixed 80x80
        // pixel bounds are needed. The icon sits to the right of the text with 10 pixels of
        // padding.
        drawable.setBounds(0,0,80,80);
        tv_answersearch.setCompoundDrawablePadding(10);
        tv_answersearch.setCompoundDrawables(null,null,drawable,null);

        linear_answersearch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent myintent = new Intent(getActivity(), SearchAnswerActivity.class);
                HomePageAnswerFragment.this.startActivity(myintent);
            }
        });

        // The text view gets the same listener as its row, so a tap that lands on the text also
        // opens search.
        tv_answersearch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent myintent = new Intent(getActivity(), SearchAnswerActivity.class);
                HomePageAnswerFragment.this.startActivity(myintent);
            }
        });

        tab_homeanswer=(TabLayout)rootView.findViewById(R.id.tab_homeanswer);
        answerPager = (CustomScrollViewPager) rootView.findViewById(R.id.homeanswer_pager);
        answerPager.setScrollable(false);
        // Linking before an adapter exists works because the TabLayout builds its tabs from
        // getPageTitle once showFragment sets the adapter.
        tab_homeanswer.setupWithViewPager(answerPager);
        showFragment();

    }

    private void showFragment() {
        // The order of these two adds fixes page indexes 0 and 1, which setRecyclerToTop,
        // tabTitles and onPageSelected all assume.
        fragmentList.add(answerNoRewardFragment);
        fragmentList.add(answerRewardedFragment);

        answerPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), fragmentList));
        // A limit equal to the page count (2) keeps both pages alive, so switching tabs does not
        // recreate either list.
        answerPager.setOffscreenPageLimit(fragmentList.size());
        answerPager.setCurrentItem(0);

        // Set by hand to match page 0 because the listener below is added only after
        // setCurrentItem(0), so it never sees the initial page.
        MainPageAnswerListAdapter.listType=10;
        answerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared static listType in step with the visible page: page 0 writes 10
                // and page 1 writes 9.
                switch (position)
                {
                    case 0: MainPageAnswerListAdapter.listType=10;
                        break;
                    case 1:MainPageAnswerListAdapter.listType=9;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    /**
     * Serves the given fragments by position instead of creating new ones. getCount and getItem
     * follow fragmentList, which the adapter holds by reference.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> list;

        public MyViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
            super(fragmentManager);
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
            // Positions must stay within the two entries of tabTitles, so pages and titles have to
            // be added together.
            return tabTitles[position];
        }
    }




}
