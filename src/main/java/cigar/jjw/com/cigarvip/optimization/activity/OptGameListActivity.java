/*
 * Shows a two-tab screen of games with one page per tab, and a title bar whose right text opens
 * the user's joined games, or the login screen when not logged in. setRootView inflates the
 * layout, builds the tab titles and calls initView, which links the TabLayout to the pager and
 * supplies two fragments through the inner adapter. The adapter reads tabTitles from the activity,
 * so the titles must exist before the pager asks for page titles. The fragment list and the title
 * array must also stay the same length and order.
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
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CustomScrollViewPager;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.optimization.fragment.GameInProgressFragment;
import cigar.jjw.com.cigarvip.optimization.fragment.GameTheEndFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class OptGameListActivity extends BaseActivity {
    private CigarApplication cigarApplication;

    private SwipeRefreshLayout gamestatus_srl;
    private NestedScrollView gamestatus_nsv;

    private TabLayout tab_gamestatus;

    public CustomScrollViewPager viewpage_gamestatus;
    private List<Fragment> fragmentList;
    /**
     * Index 0 holds the in-progress title and index 1 the ended title, matching the order of
     * fragmentList.
     */
    private String[] tabTitles;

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
        setContentView(R.layout.activity_opt_game_list);
        cigarApplication = (CigarApplication) this.getApplication();
        // Built before initView runs, so the titles are ready when the adapter is attached and the
        // tabs ask for page titles.
        tabTitles = new String[]{getResources().getString(R.string.text_inprogress),getResources().getString(R.string.text_theend)};
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_allgame));
        setTitleBack(true,0);
        setTitleRightText(getResources().getString(R.string.text_myjoingame));
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.title_back:{
                finish();
            }break;
            case R.id.title_rightTv:{
                // The right button is disabled before the fast-click check, so it stays disabled
                // even when the click is dropped as too fast; onResume turns it back on when this
                // screen is shown again.
                setRightBtnEnable(false);
                if(!OnMultiClickListener.isFastClick()){
                    // When not logged in, the login intent carries this activity's name under the
                    // extra key fromActivity.
                    if(cigarApplication.getIsLogin()){
                        Intent intent = new Intent(this,MyJoinGameActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("fromActivity","OptGameListActivity");
                        startActivity(intent);
                    }
                }
            }break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRightBtnEnable(true);
    }

    private void initView(){
        gamestatus_srl = (SwipeRefreshLayout) this.findViewById(R.id.gamestatus_srl);
        // Turns off the pull-to-refresh gesture for this screen.
        gamestatus_srl.setEnabled(false);
        gamestatus_nsv = (NestedScrollView) this.findViewById(R.id.gamestatus_nsv);
        viewpage_gamestatus = (CustomScrollViewPager) this.findViewById(R.id.viewpage_gamestatus);
        tab_gamestatus = (TabLayout)this.findViewById(R.id.tab_gamestatus);
        // Linked before the adapter is set; TabLayout follows adapter changes, so the tabs are
        // filled from getPageTitle once setAdapter runs.
        tab_gamestatus.setupWithViewPager(viewpage_gamestatus);
        fragmentList = new ArrayList<Fragment>();
        // Position 0 is the in-progress page and position 1 the ended page; both must line up with
        // tabTitles.
        fragmentList.add(new GameInProgressFragment(0));
        fragmentList.add(new GameTheEndFragment(0));
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(),fragmentList);
        viewpage_gamestatus.setAdapter(adapter);
        viewpage_gamestatus.setCurrentItem(0);


    }

    /**
     * Serves pages from the list it is given; getCount, getItem and getPageTitle all use the same
     * position, so a list longer than tabTitles would make getPageTitle throw
     * ArrayIndexOutOfBoundsException.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> list;
        public MyViewPagerAdapter(FragmentManager fm,List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
