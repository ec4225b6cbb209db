/*
 * Presents two fragments, ArewardMyFragment and MyArewardFragment, as tabs over a
 * CustomScrollViewPager, with titles taken from tabTitles. setRootView builds the title array and
 * calls initView, which links the TabLayout to the pager and then installs the fragments through
 * showFragment. Page selection writes the static MainPageAnswerListAdapter.listType, so that
 * shared value tracks which tab is showing.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageAnswerListAdapter;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CustomScrollViewPager;
import cigar.jjw.com.cigarvip.mine.fragment.ArewardMyFragment;
import cigar.jjw.com.cigarvip.mine.fragment.MyArewardFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class UserArewardActivity extends BaseActivity {

    private List<Fragment> fragmentList;
    private TabLayout tab_myareward;
    /**
     * Indexed by page position in getPageTitle, so its order and length must match fragmentList:
     * the first entry titles ArewardMyFragment and the second MyArewardFragment.
     */
    private String[] tabTitles;
    private CustomScrollViewPager myarewardPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_user_areward);

        fragmentList = new ArrayList<>();
        tabTitles = new String[]{getResources().getString(R.string.text_arewardmy),getResources().getString(R.string.text_myareward)};

        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_myreward));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back){
            finish();
        }
    }

    private void initView(){
        tab_myareward = (TabLayout) findViewById(R.id.tab_myareward);
        myarewardPager = (CustomScrollViewPager) findViewById(R.id.myareward_pager);
        myarewardPager.setScrollable(false);
        tab_myareward.setupWithViewPager(myarewardPager);
        showFragment();
    }

    private void showFragment(){
        fragmentList.add(new ArewardMyFragment());
        fragmentList.add(new MyArewardFragment());

        myarewardPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        // A limit equal to the page count, here 2, keeps both fragments alive instead of
        // recreating one on each switch.
        myarewardPager.setOffscreenPageLimit(fragmentList.size());
        myarewardPager.setCurrentItem(0);
        // The page-change listener is added only after setCurrentItem, so it does not run for the
        // start page; page 0's value is therefore set directly here.
        MainPageAnswerListAdapter.listType = 10;

        myarewardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 maps to 10 and page 1 to 9; any other position leaves listType unchanged.
                if (position == 0){
                    MainPageAnswerListAdapter.listType = 10;
                }else if (position == 1){
                    MainPageAnswerListAdapter.listType = 9;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the fragments from the list it is given rather than creating them, so getItem returns
     * the same instances each time and getCount follows the list size.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragments;

        public MyViewPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
