/*
 * Hosts a search screen whose four pages (posts, Q&A, cigars, users) sit in a pager driven by a
 * tab bar, with one shared search box above them. Tapping the box's right-hand icon or pressing
 * the keyboard's search key writes the trimmed query into the selected page's fragment and calls
 * its goSearch. The activity also prepares shares: callers store a post with setPostContent_item
 * or a cigar's JSON with setCigarData, and getPicAndShare fills the share fields and asks
 * CigarShareUtil for a deep link. getShareUrl then reads that link and sends it by shareTo to a
 * repost screen, WeChat, QQ or Qzone. Both share steps use the pager's current page to tell a post
 * (page 0) from a cigar (page 2).
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.fragment.MainSearchAnswerFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.MainSearchCigarFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.MainSearchUserFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.MainSerachPostFragment;
import cigar.jjw.com.cigarvip.jmessage.util.pinyin.CharacterParser;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.CustomScrollViewPager;
import cigar.jjw.com.cigarvip.main.util.WXShare;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import com.tencent.connect.share.QQShare;
import java.util.List;

/*
搜索的Activity
 */
public class MainSearchAllActivity extends BaseActivity {
    /**
     * Holds the four page fragments in tab order (posts, Q&A, cigars, users), so a list index
     * equals a tab position.
     */
    private List<Fragment> fragmentList;
    /**
     * Page titles, in the same order as fragmentList; the adapter's getPageTitle reads them by
     * index.
     */
    private String[] tabTitles;
    private TabLayout main_mainsearchtab;
    private CustomScrollViewPager mainseartch_mypager;
    private MainSerachPostFragment mainSerachPostFragment;//文章搜索Fragment
    private MainSearchAnswerFragment mainSearchAnswerFragment;//问答搜索Fragment
    private MainSearchCigarFragment mainSearchCigarFragment;//雪茄搜索Fragment
    private MainSearchUserFragment mainSearchUserFragment;//用户搜索Fragment
    private EditText et_mainsearch;//搜索框
    /**
     * Only stored and returned through setSearchStr and getSearchStr; nothing else in this class
     * reads it.
     */
    private String searchStr;
    private CharacterParser mCharacterParser;

    private CigarApplication cigarApplication;


    //转发动弹的信息
    private String share_postContent;

    //雪茄分享内容
    private String cigarData;
    //转播帖子Data
    private PostContentBean.ContentBean contentBean;


    /**
     * True from setRootView until the back button is pressed or the activity is destroyed; callers
     * read it through isInSearchActivity.
     */
    private boolean inSearchActivity;

    /**
     * Filled by getPicAndShare and read as the share title by getShareUrl and the QQ and Qzone
     * builders.
     */
    public String shareTitle = "";
    public String shareContext = "";
    /**
     * Taken from shareUtil at the start of getShareUrl and used as the target URL of every
     * outgoing share.
     */
    public String deepLink = "";

    /**
     * Set by getPicAndShare and switched on in getShareUrl; the starting value -1 matches no case
     * there, so nothing is shared until a choice arrives.
     */
    public int shareTo = -1;//0转播事件，2微信，1微信朋友圈，3QQ,4QQ空间


    private CigarShareUtil shareUtil;

    /**
     * Adds nothing to BaseActivity's onCreate; layout and views are built in setRootView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    /**
     * Sets root view.
     */
    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_main_searchall);

        inSearchActivity = true;
        cigarApplication = (CigarApplication) getApplication();
        shareUtil = new CigarShareUtil(this, "MainSearchAllActivity", cigarApplication);
        tabTitles = new String[]{getResources().getString(R.string.text_post),
                getResources().getString(R.string.text_mainpagetab5),
                getResources().getString(R.string.text_cigar),
                getResources().getString(R.string.text_user)};
        mainSerachPostFragment = new MainSerachPostFragment();
        mainSearchAnswerFragment = new MainSearchAnswerFragment();
        mainSearchCigarFragment = new MainSearchCigarFragment();
        mainSearchUserFragment = new MainSearchUserFragment();

        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        //设置标题
        setTitleName(getResources().getString(R.string.text_search));
        setTitleBack(true, 0);
    }

    /**
     * Handles only the title bar's back button; it clears inSearchActivity before finish so
     * isInSearchActivity reads false at once.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            //返回
            inSearchActivity = false;
            finish();
        }
    }

    private void initView() {
        mCharacterParser = CharacterParser.getInstance();

        main_mainsearchtab = (TabLayout) findViewById(R.id.main_mainsearchtab);
        mainseartch_mypager = (CustomScrollViewPager) findViewById(R.id.mainseartch_mypager);
        // Passes false to the custom pager's setScrollable; pages are changed through the tab bar.
        mainseartch_mypager.setScrollable(false);
        // Links tabs and pager before any adapter is set; TabLayout builds its tabs from
        // getPageTitle once showFragment attaches the adapter.
        main_mainsearchtab.setupWithViewPager(mainseartch_mypager);

        main_mainsearchtab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // On a tab change it only copies the current box text into that page's mSearch and
            // does not call goSearch, so the page holds the query typed before the switch. The
            // callback runs only after user input, after et_mainsearch has been assigned below.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        mainSerachPostFragment.mSearch = et_mainsearch.getText().toString().trim();
                        break;
                    case 1:
                        mainSearchAnswerFragment.mSearch = et_mainsearch.getText().toString().trim();
                        break;
                    case 2:
                        mainSearchCigarFragment.mSearch = et_mainsearch.getText().toString().trim();
                        break;
                    case 3:
                        mainSearchUserFragment.mSearch = et_mainsearch.getText().toString().trim();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        et_mainsearch = (EditText) findViewById(R.id.et_mainsearch);
        Drawable updrawable = getResources().getDrawable(R.drawable.icon_search);
        // Fixes the icon at 24dp by 24dp, converted to pixels, because setCompoundDrawables draws
        // a drawable at its bounds.
        updrawable.setBounds(0, 0, DensityUtil.dp2px(24), DensityUtil.dp2px(24));//第一0是距左边距离，第二0是距上边距离，24分别是长宽
        et_mainsearch.setCompoundDrawables(null, null, updrawable, null);//只放右边
        et_mainsearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left,
                // top, right, bottom.
                Drawable drawable = et_mainsearch.getCompoundDrawables()[2];
                if (drawable == null) return false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A lift counts as a tap on the icon when it falls inside the right padding
                    // plus the icon's intrinsic width; with width 600, paddingRight 20 and
                    // intrinsic width 48, any x above 532 starts a search.
                    if (event.getX() > et_mainsearch.getWidth() - et_mainsearch.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        if (et_mainsearch.getText().toString().trim().equals("")) {
                            Toast.makeText(MainSearchAllActivity.this, getResources().getString(R.string.hint_search), Toast.LENGTH_LONG).show();
                        } else {
                            // Sends the trimmed query to the fragment of the selected tab and
                            // starts its search; an empty or blank box only shows the hint toast.
                            switch (main_mainsearchtab.getSelectedTabPosition()) {
                                case 0:
                                    mainSerachPostFragment.mSearch = et_mainsearch.getText().toString().trim();
                                    mainSerachPostFragment.goSearch();
                                    break;
                                case 1:
                                    mainSearchAnswerFragment.mSearch = et_mainsearch.getText().toString().trim();
                                    mainSearchAnswerFragment.goSearch();
                                    break;
                                case 2:
                                    mainSearchCigarFragment.mSearch = et_mainsearch.getText().toString().trim();
                                    mainSearchCigarFragment.goSearch();
                                    break;
                                case 3:
                                    mainSearchUserFragment.mSearch = et_mainsearch.getText().toString().trim();
                                    mainSearchUserFragment.goSearch();
                                    break;
                            }
                        }
                    }
                }
                // Returns false even after a search so the EditText still takes the touch for
                // focus and cursor placement.
                return false;
            }
        });
        et_mainsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled: the keyboard is hidden first, then
                // the same empty check and per-tab dispatch as the icon tap run.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (et_mainsearch.getText().toString().trim().isEmpty()) {
                        Toast.makeText(MainSearchAllActivity.this, getResources().getString(R.string.hint_search), Toast.LENGTH_LONG).show();
                    } else {
                        switch (main_mainsearchtab.getSelectedTabPosition()) {
                            case 0:
                                mainSerachPostFragment.mSearch = et_mainsearch.getText().toString().trim();
                                mainSerachPostFragment.goSearch();
                                break;
                            case 1:
                                mainSearchAnswerFragment.mSearch = et_mainsearch.getText().toString().trim();
                                mainSearchAnswerFragment.goSearch();
                                break;
                            case 2:
                                mainSearchCigarFragment.mSearch = et_mainsearch.getText().toString().trim();
                                mainSearchCigarFragment.goSearch();
                                break;
                            case 3:
                                mainSearchUserFragment.mSearch = et_mainsearch.getText().toString().trim();
                                mainSearchUserFragment.goSearch();
                                break;
                        }
                    }
                    // Returning true consumes the search action; any other action returns false
                    // and keeps its default handling.
                    return true;
                }
                return false;
            }
        });
        showFragment();
    }

    private void showFragment() {
        fragmentList = new ArrayList<>();
        fragmentList.add(mainSerachPostFragment);
        fragmentList.add(mainSearchAnswerFragment);
        fragmentList.add(mainSearchCigarFragment);
        fragmentList.add(mainSearchUserFragment);
        mainseartch_mypager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        // A limit equal to the page count (4) keeps every page alive, so each fragment keeps its
        // mSearch and results while others are shown.
        mainseartch_mypager.setOffscreenPageLimit(fragmentList.size());
        mainseartch_mypager.setCurrentItem(0);
        // Resets the static listType shared with MainPageListQuickAdapter to 0 whenever the pager
        // is built.
        MainPageListQuickAdapter.listType = 0;
    }

    /**
     * Stores a cigar's JSON text; getPicAndShare, getShareUrl and the QQ and Qzone builders read
     * it when the cigar page is current.
     */
    public void setCigarData(String cigarData) {
        this.cigarData = cigarData;

    }

    /**
     * Stores the post that getPicAndShare and transpondsPost read when the posts page is current;
     * it must be set before either runs, since both read its fields.
     */
    public void setPostContent_item(PostContentBean.ContentBean message_item) {
        contentBean = message_item;
    }

    /**
     * Records the chosen target, builds shareTitle and shareContext for the current page, and asks
     * shareUtil for a deep link with a content type and pkId. Pages 1 and 3 set only shareTo.
     */
    public void getPicAndShare(int choiceItem) {
        shareTo = choiceItem;

        if (mainseartch_mypager.getCurrentItem() == 0) {
            // A message type of "1" is treated as an article (deep link type "articleContent");
            // any other type is a post (type "postContent").
            if (contentBean.getMsgType().equals("1")) {

                shareTitle = contentBean.getTitle();
                String pictureUrl = "";
                List<String> imgs = new ArrayList<>();
                for (int i = 0; i < contentBean.getFileUrls().size(); i++) {
                    imgs.add(contentBean.getFileUrls().get(i).getNetUrl());
                }
                String content = contentBean.getContent();
                shareContext = "";

                // Newlines are removed first so the image-block templates and the "<p>" searches
                // below match the content as one line.
                content = content.replaceAll("\n", "");
                content = content.trim();
                if (content.contains("<html>")) {
                    if (content.contains("<p>")) {
                        for (int i = 0; i < imgs.size(); i++) {
                            // Each image block written in exactly this template for one of the
                            // post's URLs is replaced by the text_pictext string, so pictures
                            // appear as a short text marker in the summary.
                            pictureUrl = String.format("</p><div class='div_img' align='center'> <img src='%s'/> </div><p>", imgs.get(i));
                            pictureUrl = pictureUrl.trim();
                            if (content.contains(pictureUrl)) {
                                content = content.replace(pictureUrl, getResources().getString(R.string.text_pictext));
                            }
                        }
                        // The summary starts just after the first "<p>"; 3 is the length of "<p>".
                        int m = content.indexOf("<p>");
                        shareContext = content.substring(m + 3);
                        int n = shareContext.indexOf("</p></body></html>");
                        // If the closing "</p></body></html>" is missing, the whole remaining
                        // length is measured. A body of 50 or more characters is cut to its first
                        // 50, markup included. For "<html><body><p>Hi</p></body></html>", n is 2,
                        // the last "</p>" is at 2, and the summary becomes "Hi". When the last
                        // "</p>" lies at 50 or beyond, the text is left whole.
                        if ((n >= 0 ? n : shareContext.length()) >= 50) {

                            shareContext = shareContext.substring(0, 50);

                        } else {
                            if (shareContext.lastIndexOf("</p>") < 50) {
                                shareContext = shareContext.substring(0, shareContext.lastIndexOf("</p>"));
                            }
                        }
                    }
                } else {
                    // Plain content is kept after its first "&".
                    int m = content.indexOf("&");
                    // For example "abc&def" gives "def", and content with no "&" is kept whole.
                    shareContext = m < 0 ? content : content.substring(m + 1);
                }
                /*
                分享到其他页面
                 */
                shareUtil.shareDeepLink("articleContent", contentBean.getPkId());

            } else {
                String content = contentBean.getContent();
                // Non-article posts use their raw content, cut to 50 characters; a 120-character
                // post keeps characters 0 to 49.
                if (content.length() > 50) {
                    shareContext = content.substring(0, 50);
                } else {
                    shareContext = content;

                }
                // The title is the text_tosharepost format filled with the poster's nickname.
                shareTitle = String.format(getResources().getString(R.string.text_tosharepost), contentBean.getCigarUser().getNickName());
                shareUtil.shareDeepLink("postContent", contentBean.getPkId());
            }
        } else if (mainseartch_mypager.getCurrentItem() == 2) {
            // On the cigar page the stored JSON is parsed to read the name, nickname and pkId;
            // cigarData must hold valid JSON by then.
            CigarDetailsInfoBean.CigarDetails cigarInfo = new Gson().fromJson(cigarData, CigarDetailsInfoBean.CigarDetails.class);
            shareContext = cigarInfo.getGuanName();
            shareTitle = cigarInfo.getNickName();
            shareUtil.shareDeepLink("cigarContent", cigarInfo.getPkId());

        }
    }


    /**
     * Meant to run after getPicAndShare so shareTo, the text fields and the deep link in shareUtil
     * match the same item. Value 0 reposts inside the app, 1 and 2 go to WeChat, 3 to QQ and 4 to
     * Qzone.
     */
    public void getShareUrl() {
        deepLink = shareUtil.getDeepLinkUrl();
        switch (shareTo) {
            case 0://转播事件
                // A post repost goes through transpondsPost's permission check; a cigar repost
                // opens PublishPostActivity with the raw cigar JSON and no check.
                if (mainseartch_mypager.getCurrentItem() == 0) {
                    transpondsPost();
                } else if (mainseartch_mypager.getCurrentItem() == 2) {//转播雪茄
                    Intent intent = new Intent(MainSearchAllActivity.this, PublishPostActivity.class);
                    intent.putExtra("fromActivity", "transpondCigar");
                    intent.putExtra("msgData", cigarData);
                    startActivity(intent);
                }
                break;
            // Choice 1 passes 1 to WXShare and choice 2 below passes 0; both send the same link,
            // title and summary.
            case 1: {
                //2代表微信好友；1代表微信朋友圈;
                WXShare.shareContextUrl(1, this, deepLink, shareTitle,
                        shareContext);
            }
            break;
            case 2:
                WXShare.shareContextUrl(0, this, deepLink, shareTitle,
                        shareContext);
                break;
            case 3:
                shareToQQ();
                break;
            case 4:
                shareToQzone();
                break;

        }
    }

    /**
     * 转播事件
     */
    public void transpondsPost() {

        // The whole post is serialised to JSON so PublishPostActivity receives it as a string
        // extra.
        share_postContent = new Gson().toJson(contentBean);//文章
        // 判断是否允许转播
        if (contentBean.getCanTurn().equals("0")) {
            Intent intent = new Intent(getActivity(), PublishPostActivity.class);
            intent.putExtra("fromActivity", "transpond");
            intent.putExtra("msgData", share_postContent);
            startActivity(intent);
        } else {
            if (cigarApplication.getUserPkId().equals(contentBean.getCigarUser().getPkId())) {
                Intent intent = new Intent(getActivity(), PublishPostActivity.class);
                intent.putExtra("fromActivity", "transpond");
                intent.putExtra("msgData", share_postContent);
                startActivity(intent);
            } else {
                new AlertDialog.Builder(getActivity())
                        .setTitle(null)
                        .setMessage(R.string.text_notturn)
                        .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

    }

    /**
     * The image URL comes from cigarData; a post share, which has no cigarData, goes without one.
     */
    private void shareToQQ() {
        CigarDetailsInfoBean.CigarDetails cigardetailsbean = new Gson().fromJson(mainseartch_mypager.getCurrentItem() == 2 ? cigarData : null, CigarDetailsInfoBean.CigarDetails.class);
        String imageurl = cigardetailsbean == null ? null : cigardetailsbean.getLogoUrl();
        final Bundle params = new Bundle();
        SharedPreferences sharedPreferences = cigarApplication.getShareInfo();
        sharedPreferences.getString("targetUrl", null);
        // The "title" entry of the application's share preferences becomes the app name in the QQ
        // card; if it is absent, null is passed.
        String appName = sharedPreferences.getString("title", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageurl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        // The QZONE_ITEM_HIDE flag tells the QQ SDK to leave the Qzone option out of its share
        // dialog.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        doShareToQQ(params);
    }

    /**
     * Builds the same bundle as shareToQQ, with the same image rule, and differs only in the extra
     * flag below.
     */
    private void shareToQzone() {
        CigarDetailsInfoBean.CigarDetails cigardetailsbean = new Gson().fromJson(mainseartch_mypager.getCurrentItem() == 2 ? cigarData : null, CigarDetailsInfoBean.CigarDetails.class);
        String imageurl = cigardetailsbean == null ? null : cigardetailsbean.getLogoUrl();
        final Bundle params = new Bundle();
        SharedPreferences sharedPreferences = cigarApplication.getShareInfo();
        sharedPreferences.getString("targetUrl", null);
        String appName = sharedPreferences.getString("title", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageurl);
        // QZONE_AUTO_OPEN asks the QQ SDK to open the Qzone share directly.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        doShareToQQ(params);
    }

    /**
     * Uses the Tencent instance held statically by CigarApplication; errors and cancels do
     * nothing, and only a completed share shows the share_success toast.
     */
    private void doShareToQQ(final Bundle params) {
        CigarApplication.mTencent.shareToQQ(MainSearchAllActivity.this, params, new BaseUiListener() {
            @Override
            public void onError(UiError e) {

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object response) {
                super.onComplete(response);
                Toast.makeText(MainSearchAllActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A listener whose three callbacks are empty, so doShareToQQ overrides only the callbacks it
     * needs.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Serves the fixed fragment list to the pager and uses tabTitles for the tab labels.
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
        public Fragment getItem(int i) {
            return list.get(i);
        }

        /**
         * When the pager restores its state, FragmentStatePagerAdapter can return a fragment it
         * rebuilt itself instead of the one from getItem. Writing that instance back into the list
         * and the matching field keeps mSearch and goSearch calls aimed at the fragment actually
         * on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            Fragment fragment = (Fragment) super.instantiateItem(container, i);
            list.set(i, fragment);
            switch (i) {
                case 0:
                    mainSerachPostFragment = (MainSerachPostFragment) fragment;
                    break;
                case 1:
                    mainSearchAnswerFragment = (MainSearchAnswerFragment) fragment;
                    break;
                case 2:
                    mainSearchCigarFragment = (MainSearchCigarFragment) fragment;
                    break;
                case 3:
                    mainSearchUserFragment = (MainSearchUserFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return tabTitles[i];
        }
    }

    public String getSearchStr() {
        return searchStr;
    }


    /**
     * Gives callers the CharacterParser singleton fetched in initView; it is null before initView
     * has run.
     */
    public CharacterParser getMCharacterParser() {
        return mCharacterParser;
    }

    public boolean isInSearchActivity() {
        return inSearchActivity;
    }

    /**
     * Passes every result on to the Tencent instance when one exists, since a QQ or Qzone share
     * returns to this activity through an activity result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CigarApplication.mTencent != null) {
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before the base teardown so isInSearchActivity already reads false while the
        // activity is being destroyed.
        inSearchActivity = false;
        super.onDestroy();
    }

    /**
     * Returns this activity; transpondsPost uses it as the context for its intents and dialog.
     */
    public MainSearchAllActivity getActivity() {
        return this;
    }
}
