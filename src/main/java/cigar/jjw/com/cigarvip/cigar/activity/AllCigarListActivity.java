/*
 * Shows one brand's cigars in three swipeable pages (normal, limited and regional) under a tab
 * bar. setRootView reads the brand id, brand name and starting page from the launching intent and
 * builds the tab titles. initView then links the tabs to the pager, and showFragment creates one
 * fragment per page, giving each the brand id. The title shows the brand name. The right title
 * button is disabled when tapped and enabled again in onRestart.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.fragment.CigarLimitedFragment;
import cigar.jjw.com.cigarvip.cigar.fragment.CigarNormalFragment;
import cigar.jjw.com.cigarvip.cigar.fragment.CigarRegionalFragment;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有类型列表页
 */
public class AllCigarListActivity extends BaseActivity {
    private String brandPkId, brandName; //品牌id , 品牌名字
    /**
     * Order must match fragmentList (index 0 normal, 1 limited, 2 regional), since getPageTitle
     * reads the title at the page's position.
     */
    private String[] tabTitles;
    /**
     * Only 0, 1 and 2 select a page in showFragment; any other value leaves the pager on its
     * default first page.
     */
    private int cigarType = 0; // 0 普通  1 限量 2 地区限量
    private List<Fragment> fragmentList; //页面集合


    private TabLayout main_cigartab;
    private ViewPager viewpager_cigar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_all_cigar_list);
        // Extras are read before initView because showFragment passes brandPkId to every fragment
        // and reads cigarType to choose the starting page.
        brandPkId = getIntent().getStringExtra("brandPkId");
        brandName = getIntent().getStringExtra("brandName");
        cigarType = getIntent().getIntExtra("cigarType",0);
        tabTitles = new String[]{getResources().getString(R.string.text_normalcigar), getResources().getString(R.string.text_limitedcigar),
                getResources().getString(R.string.text_regionalcigar)};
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
            // Stays disabled until onRestart enables it again, so the right button cannot be
            // tapped twice before the user comes back to this screen.
            setRightBtnEnable(false);

            OnMultiClickListener.isFastClick();
        }
    }

    private void initView() {
        main_cigartab = (TabLayout) findViewById(R.id.main_cigartab);
        viewpager_cigar = (ViewPager) findViewById(R.id.viewpager_cigar);
        //绑定viewpager
        main_cigartab.setupWithViewPager(viewpager_cigar);
        showFragment();
    }

    /**
     * 切换每个fragment
     */
    private void showFragment() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new CigarNormalFragment(brandPkId));
        fragmentList.add(new CigarLimitedFragment(brandPkId));
        fragmentList.add(new CigarRegionalFragment(brandPkId));
        viewpager_cigar.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // rebuild a page.
        viewpager_cigar.setOffscreenPageLimit(fragmentList.size());
        // Example: cigarType 1 sent from CigarClassActivity opens the pager on index 1, the
        // limited page.
        if(cigarType == 0) {  //普通
            viewpager_cigar.setCurrentItem(0);
        }else if (cigarType == 1) { //限定
            viewpager_cigar.setCurrentItem(1);
        }else if(cigarType == 2) { //地区
            viewpager_cigar.setCurrentItem(2);
        }
        // Sets a static field of MainPageListQuickAdapter to 0 each time the pages are built;
        // being static, the value is shared with every other user of that adapter.
        MainPageListQuickAdapter.listType = 0;
        viewpager_cigar.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * tab 标题
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The same list instance that showFragment built; the adapter hands out these fragments
         * rather than creating new ones.
         */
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
        public CharSequence getPageTitle(int position) {  //tab标题
            // Position is at most 2 here because the list holds three fragments, one for each of
            // the three titles.
            return tabTitles[position];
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
