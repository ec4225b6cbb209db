/*
 * Shows the games the user has joined as two swipeable pages, each page a fragment, with a tab
 * strip above them whose titles come from string resources. setRootView sets the layout and the
 * two titles before calling initView, because the pager adapter reads those titles when the tabs
 * are built. In the title bar, back closes the screen and the right-hand text opens
 * MyPrizeOrderActivity. That text is disabled on tap and enabled again in onResume, so it works
 * again once the user comes back.
 */
package cigar.jjw.com.cigarvip.optimization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CustomScrollViewPager;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.optimization.fragment.GameInProgressFragment;
import cigar.jjw.com.cigarvip.optimization.fragment.GameTheEndFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyJoinGameActivity extends BaseActivity {
    private SwipeRefreshLayout mygamestatus_srl;
    private NestedScrollView mygamestatus_nsv;
    public CustomScrollViewPager viewpage_mygamestatus;
    private TabLayout tab_mygamestatus;
    private String[] tabTitles;
    private List<Fragment> fragmentList;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_join_game);
        // The order matches fragmentList in initView: index 0 titles the in-progress page and
        // index 1 the ended page. getPageTitle reads this array by position, so it must be as long
        // as the fragment list.
        tabTitles = new String[]{getResources().getString(R.string.text_inprogress), getResources().getString(R.string.text_theend)};
        initView();
    }
    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_myjoingame));
        setTitleBack(true,0);
        setTitleRightText(getResources().getString(R.string.text_myprize));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                if (!OnMultiClickListener.isFastClick()){
                    finish();
                }
                break;
            case R.id.title_rightTv:
                // Disabled before the next screen starts, so a second tap cannot launch it again;
                // onResume turns it back on when this screen returns.
                setRightBtnEnable(false);
                if (!OnMultiClickListener.isFastClick()){
                    Intent intent = new Intent(MyJoinGameActivity.this, MyPrizeOrderActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        setRightBtnEnable(true);
    }
    private void initView() {
        mygamestatus_srl = findViewById(R.id.mygamestatus_srl);
        // The refresh gesture of this outer container stays off on this screen.
        mygamestatus_srl.setEnabled(false);
        mygamestatus_nsv = findViewById(R.id.mygamestatus_nsv);
        viewpage_mygamestatus = findViewById(R.id.viewpage_mygamestatus);
        tab_mygamestatus = findViewById(R.id.tab_mygamestatus);
        //将TabLayout和ViewPager关联起来
        tab_mygamestatus.setupWithViewPager(viewpage_mygamestatus);
        fragmentList = new ArrayList<>();
        //创建Fragment对象
        GameInProgressFragment gameInProgressFragment = new GameInProgressFragment(1);
        GameTheEndFragment gameTheEndFragment =new GameTheEndFragment(1);
        //将Fragment添加进集合
        fragmentList.add(gameInProgressFragment);
        fragmentList.add(gameTheEndFragment);
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),fragmentList);
        viewpage_mygamestatus.setAdapter(myViewPagerAdapter);
        // Page 0, the in-progress list, is shown first.
        viewpage_mygamestatus.setCurrentItem(0);
    }
    /**
     * Serves pages straight from the list it is given, and takes its titles from the outer
     * tabTitles. The count is the list size, so every position below getCount must also exist in
     * tabTitles.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter{
        List<Fragment> list ;

        public MyViewPagerAdapter(FragmentManager fm,List<Fragment> list) {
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
}
