/*
 * Shows two fragment pages under a tab bar and shares a post chosen by one of them to several
 * targets. setRootView creates the fragments, share helpers and result listener, and initView and
 * showFragment wire the tabs to the pager. Sharing runs in order: setPostContent stores the post,
 * getPicAndShare records the target and builds the title and summary and asks CigarShareUtil for a
 * deep link, and getShareUrl reads that link and dispatches on shareTo. The WXShare receiver is
 * registered in onResume and unregistered in onPause, and QQ SDK results come back through
 * onActivityResult.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.CustomScrollViewPager;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.bean.MyLikePostBean;
import cigar.jjw.com.cigarvip.mine.fragment.MineLikeCommentFragment;
import cigar.jjw.com.cigarvip.mine.fragment.MineLikePostFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import com.tencent.connect.share.QQShare;
import java.util.List;

public class MineLikePostActivity extends BaseActivity {

    private CigarApplication cigarApplication;
    private MineLikeCommentFragment mineLikeCommentFragment;
    private MineLikePostFragment mineLikePostFragment;
    /**
     * Set only through setPostContent; getPicAndShare and getShareUrl dereference it without a
     * null check, so a post must be stored first.
     */
    private MyLikePostBean.myLikePost PostContent;
    private TabLayout main_mineliketab;
    private CustomScrollViewPager pager_minelike;
    private List<Fragment> fragmentList;
    private CigarShareUtil shareUtil;
    /**
     * Filled by getPicAndShare (title, summary) and getShareUrl (link), then read by every share
     * target, so they hold the last post prepared.
     */
    public String deepLink = "",shareTitle="",shareContext="";
    public int shareTo = -1;   //  0: 转到我的空间 ；1  转发给微信朋友圈； 2  转发给微信朋友；3,转发到QQ，4 转发到空间
    private WXShare wxShare;
    private String[] tabTitles;

    public MineLikePostFragment getMineLikePostFragment() {
        return mineLikePostFragment;
    }

    public MineLikeCommentFragment getMineLikeCommentFragment() {
        return mineLikeCommentFragment;
    }

    @Override
    protected void onDestroy() {
        wxShare = null;
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_mine_like_post);
        // getPageTitle indexes this array by pager position, so its order must match fragmentList
        // in showFragment: first title for the first fragment.
        tabTitles = new String[]{getResources().getString(R.string.text_mylaudpost), getResources().getString(R.string.text_mylaudcomment)};
        cigarApplication = (CigarApplication) getApplication();
        shareUtil = new CigarShareUtil(this, "MineLikePostActivity", cigarApplication);
        // onResume and onPause call register and unregister on this object, so it must exist
        // before the activity resumes; onDestroy drops it.
        wxShare = new WXShare(this);
        mineLikePostFragment = new MineLikePostFragment();
        mineLikeCommentFragment = new MineLikeCommentFragment();

        // Each outcome shows a long toast; onFail ignores the message it receives and shows the
        // same fixed text.
        wxShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(MineLikePostActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(MineLikePostActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(MineLikePostActivity.this, getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
            }
        });
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_mylaud));
        setTitleBack(true, 0);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }


    private void initView() {
        main_mineliketab = (TabLayout) findViewById(R.id.main_mineliketab);
        pager_minelike = (CustomScrollViewPager) findViewById(R.id.pager_minelike);
        pager_minelike.setScrollable(false);
        // Linked before the adapter exists; TabLayout builds its tabs from the adapter's page
        // titles once showFragment attaches it.
        main_mineliketab.setupWithViewPager(pager_minelike);
        showFragment();
    }


    private void showFragment() {
        fragmentList = new ArrayList<>();
        fragmentList.add(mineLikePostFragment);
        fragmentList.add(mineLikeCommentFragment);
        pager_minelike.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        // With a limit equal to the page count (2), both fragments stay alive while switching tabs
        // instead of being torn down and rebuilt.
        pager_minelike.setOffscreenPageLimit(fragmentList.size());
        pager_minelike.setCurrentItem(0);
        // listType is a static field, so setting it here changes the value for every user of
        // MainPageListQuickAdapter.
        MainPageListQuickAdapter.listType = 0;

        pager_minelike.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

    public void setPostContent(MyLikePostBean.myLikePost bean) {
        PostContent = bean;
    }
    /**
     * Message type "1" takes the rich-text path and every other type takes the plain-text path,
     * each ending with a deep-link request for the post's pkId.
     */
    public void getPicAndShare(int i) {
        shareTo = i;
        if (PostContent.getMsg().getMsgType().equals("1")) {
            shareTitle = PostContent.getMsg().getTitle();
            List<String> picUrlList = new ArrayList<>();
            // Collects the network URL of every attached file so the matching image markup can be
            // found in the HTML body.
            for (int m = 0; m < PostContent.getMsg().getFileUrls().size(); m++) {
                picUrlList.add(PostContent.getMsg().getFileUrls().get(m).getNetUrl());
            }
            String contexts = PostContent.getMsg().getContent();
            // Newlines are removed first so image blocks and paragraph tags sit on one line and
            // the exact string match below can find them.
            String addText = contexts.replaceAll("\n", "").trim();
            if (addText.contains("<html>")) {
                if (addText.contains("<p>")) {
                    for (int m = 0; m < picUrlList.size(); m++) {
                        // The markup must match character for character, quotes and spaces
                        // included; a match is replaced with the placeholder text from
                        // text_pictext.
                        String s = String.format("</p><div class='div_img' align='center'> <img src='%s'/> </div><p>", picUrlList.get(m)).trim();
                        if (addText.contains(s)) {
                            addText = addText.replace(s, getResources().getString(R.string.text_pictext));
                        }
                    }

                    // Adding 3 skips the three characters of "<p>", so str starts with the first
                    // paragraph's text.
                    String str = addText.substring(addText.indexOf("<p>") + 3);
                    int endIndex = str.indexOf("</p></body></html>");
                    // Text of 50 chars or more before the closing tags keeps its first 50 chars,
                    // and they may still include tags.
                    if ((endIndex >= 0 ? endIndex : str.length()) >= 50) {
                        shareContext = str.substring(0, 50);
                    } else if (str.lastIndexOf("</p>") < 50) {
                        shareContext = str.substring(0, str.lastIndexOf("</p>"));
                    }

                } else {
                    // HTML without any paragraph tag gives an empty summary.
                    shareContext = "";
                }
            } else {
                // Plain text keeps only what follows the first "&": "a&b&c" gives "b&c", and text
                // without "&" is used whole.
                int ampIndex = addText.indexOf("&");
                shareContext = ampIndex >= 0 ? addText.substring(ampIndex + 1) : addText;
            }

            // The link type "articleContent" differs from the "postContent" used for other message
            // types.
            shareUtil.shareDeepLink("articleContent", PostContent.getMsg().getPkId());
        } else {
            String s = PostContent.getMsg().getContent();
            // Plain posts keep at most 50 characters: an 80-character post gives its first 50, a
            // 30-character one stays whole.
            if (s.length() > 50) {
                shareContext = s.substring(0, 50);
            } else {
                shareContext = s;
            }
            // The title is the text_tosharepost format filled with the author's nickname.
            shareTitle = String.format(getResources().getString(R.string.text_tosharepost), PostContent.getMsg().getCigarUser().getNickName());
            shareUtil.shareDeepLink("postContent", PostContent.getMsg().getPkId());
        }
    }

    /*
     * 转发或者分享
     * */
    public void getShareUrl() {
        // Uses the link CigarShareUtil produced for the last shareDeepLink call. shareTo starts at
        // -1, so before getPicAndShare runs no case matches and nothing is shared.
        deepLink = shareUtil.getDeepLinkUrl();

        //  0: 转到我的空间 ；1  转发给微信朋友圈； 2  转发给微信朋友；3,转发到QQ，4 转发到空间
        switch (shareTo) {
            case 0:
                // When canTurn is "0", forwarding is always allowed. Otherwise only the post's
                // own author may forward, and everyone else gets a dialog.
                if (!PostContent.getMsg().getCanTurn().equals("0")) {
                    if (cigarApplication.getUserInfo().getPkId().equals(PostContent.getMsg().getCigarUser().getPkId())) {
                        // The whole message goes to PublishPostActivity as Gson JSON under
                        // "msgData", with "transpond" as the "fromActivity" marker.
                        String s = new Gson().toJson(PostContent.getMsg());
                        Intent intent = new Intent(MineLikePostActivity.this, PublishPostActivity.class);
                        intent.putExtra("fromActivity", "transpond");
                        intent.putExtra("msgData", s);
                        startActivity(intent);
                    } else {
                        new AlertDialog.Builder(MineLikePostActivity.this).setTitle(null).setMessage(R.string.text_notturn).setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else {
                    String s = new Gson().toJson(PostContent.getMsg());
                    Intent intent = new Intent(MineLikePostActivity.this, PublishPostActivity.class);
                    intent.putExtra("fromActivity", "transpond");
                    intent.putExtra("msgData", s);
                    startActivity(intent);
                }
                break;
            // 1  转发给微信朋友圈；
            case 1:
                // WXShare.shareContextUrl takes 1 for target 1 and 0 for target 2; the other
                // arguments are the same in both calls.
                WXShare.shareContextUrl(1, MineLikePostActivity.this, deepLink, shareTitle, shareContext);
                break;
            // 2  转发给微信朋友；
            case 2:
                WXShare.shareContextUrl(0, MineLikePostActivity.this, deepLink, shareTitle, shareContext);
                break;
            // 3 转发到QQ
            case 3:
                shareToQQ();
                break;
            // 4 转发到空间
            case 4:
                shareToQzone();
                break;
        }
    }


    /*
     * QQ
     * */
    private void shareToQQ() {
        // The image URL and app name come from the application's share SharedPreferences, and a
        // missing key gives null for that field.
        final Bundle params = new Bundle();
        SharedPreferences shareInfo = cigarApplication.getShareInfo();
        String imageUrl = shareInfo.getString("imageUrl", null);
        String appName = shareInfo.getString("title", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        // Differs from shareToQzone only in this flag: here the SDK's Qzone item is hidden, while
        // shareToQzone passes the flag that opens the Qzone share automatically.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        doShareToQQ(params);
    }

    /**
     * Every callback is empty; subclasses override only the callbacks they need.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    /*
     * QQ空间
     * */
    private void shareToQzone() {
        SharedPreferences shareInfo = cigarApplication.getShareInfo();
        final Bundle params = new Bundle();
        String appName = shareInfo.getString("title", null);
        String imageUrl = shareInfo.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        doShareToQQ(params);
    }

    private void doShareToQQ(final Bundle params) {
        // Only onComplete is overridden, so errors and cancellations end without a message.
        CigarApplication.mTencent.shareToQQ(this, params, new BaseUiListener() {
            public void onComplete(Object response) {
                super.onComplete(response);
                Toast.makeText(MineLikePostActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ SDK gets its share result through this forwarding; it is skipped while the static
        // mTencent is null.
        if (CigarApplication.mTencent != null)
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PostContent", "-----xiangqing ---------");
        // Paired with the unregister call in onPause, so WXShare results are received only while
        // the activity is in the foreground.
        wxShare.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("PostContent", "-----xiangqing -un--------");
        wxShare.unregister();
    }
    /**
     * Returns the activity as its own type, so callers can reach the share methods without
     * casting.
     */
    public MineLikePostActivity getContext() {
        return this;
    }
    /**
     * 适配器(包含Fragment)
     */
    public  class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keeps the caller's list, so getItem hands back the fragments created in setRootView
         * instead of creating new ones.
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
        public CharSequence getPageTitle(int position) {
            // getCount comes from the list and titles come from tabTitles, so both must keep the
            // same length and order.
            return tabTitles[position];
        }
    }


}
