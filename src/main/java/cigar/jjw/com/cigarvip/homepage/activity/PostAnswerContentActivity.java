/*
 * Shows one question-and-answer post in two tabs, one for the post body and one for its comments,
 * and lets the user comment on it, delete it, report it or share it. setRootView reads the post id
 * from the intent and, for a logged-in user, fetches the post detail; the success callback parses
 * it into muAnswerItem and only then builds the views and fragments through initView and
 * showFragment. Every later action (the more menu, sharing, the back key, touch handling) reads
 * muAnswerItem, so it expects the fetch to have succeeded. Sharing takes two steps: getPicAndShare
 * stores the target and texts and asks CigarShareUtil for a deep link, then getShareUrl sends that
 * link to WeChat or QQ based on the stored target.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.AnswerPostBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.fragment.AnswerContentCommentFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.AnswerContentFragment;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.CustomScrollViewPager;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.SharePopDialog;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.utils.UserHomePopupWindow;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import com.tencent.connect.share.QQShare;
import org.json.JSONObject;

public class PostAnswerContentActivity extends BaseActivity {
    /**
     * Public so that fragments or helpers holding this activity can reach the pager. Its swiping
     * is turned off in initView, so pages change only through the tabs.
     */
    public CustomScrollViewPager viewpage_answerdetail;
    private List<Fragment> fragmentList;
    private TabLayout tab_answercontent;
    private String[] tabTitles;
    private AnswerContentFragment answerContentFragment;
    private AnswerContentCommentFragment answerContentCommentFragment;
    /**
     * Id of the post, from the "mpkId" intent extra. It is sent with every detail request, and a
     * null value is sent as is.
     */
    private String mpkId;
    private LinearLayout linear_linearview;
    /**
     * Raw JSON of the "data" field from the last successful detail response, kept after it is
     * parsed into muAnswerItem.
     */
    private String ostContent;
    /**
     * Post loaded from the server. It is null until the first code-0 detail response arrives, and
     * each later reload replaces it.
     */
    private AnswerPostBean.AnswerPostItem muAnswerItem;
    private PopupWindow mMorePopWindow;
    private CigarApplication cigarApplication;
    private UserBean.UserInfo mUserInfo;
    public TextView tv_answercomment;
    private TextView tv_opmanager;
    private SwipeRefreshLayout answerdetail_srl;
    private WXShare wxShare;
    private CigarShareUtil shareUtil;
    /**
     * List type from the intent, -1 when absent. It is passed on to the report screen.
     */
    private int listType;
    public String share_picurl;
    public String share_title;
    public String share_summary;
    /**
     * Share state filled in by getPicAndShare and getShareUrl. It starts empty and is read when
     * the QQ or WeChat share request is built.
     */
    public String deepLink = "", shareTitle = "", shareContext = "";
    /**
     * Share target chosen in getPicAndShare. Values 1 to 4 pick a channel in getShareUrl, and -1
     * (the start value) and 0 send nothing.
     */
    public int shareTo = -1;

    /**
     * Gives outside callers the comment fragment. It is created in setRootView, so it is non-null
     * from then on, even before the post has loaded.
     */
    public AnswerContentCommentFragment getAnswerContentCommentFragment() {
        return answerContentCommentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        // The order matters here. The fragments are created and the tab titles set before the
        // detail request goes out, because the request's success path calls initView, and that
        // reads both.
        setContentView(R.layout.activity_post_answer_content);
        setActivity(PostAnswerContentActivity.this, 0);
        cigarApplication = ((CigarApplication) this.getApplication());
        shareUtil = new CigarShareUtil(this, "PostAnswerContentActivity", cigarApplication);
        mUserInfo = cigarApplication.getUserInfo();
        answerContentFragment = new AnswerContentFragment();
        answerContentCommentFragment = new AnswerContentCommentFragment();
        // The id and list type are read from the launching intent once. onRestart reuses mpkId to
        // fetch the same post again.
        mpkId = getIntent().getStringExtra("mpkId");
        listType = getIntent().getIntExtra("listType", -1);
        wxShare = new WXShare(PostAnswerContentActivity.this);
        // Share results from WeChat only show a toast. The listener is active between onResume's
        // register and onPause's unregister.
        wxShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String errStr) {
                Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
            }
        });
        // Title order must match the fragment order in showFragment: index 0 is the post body and
        // index 1 is the comment list.
        tabTitles = new String[]{getResources().getString(R.string.text_postdetail), getResources().getString(R.string.text_hotanswer)};
        // A logged-out user is sent to the login screen and no request is made. When that screen
        // returns, onRestart reloads with the user info stored by then.
        if (cigarApplication.getIsLogin()) {
            LoadingDialog.LoadingShow(this);
            getDetailOfQaMsg(mUserInfo.getPkId(), mpkId);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("fromActivity", "PostAnswerContentActivity");
            startActivity(intent);
        }
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_answerdetail));
        setTitleBack(true, 0);
        // The "more" title button is set up by BaseActivity with this activity's name. It is
        // expected to lead to showMorePopupWindow, which needs the post to be loaded.
        setRightBtn("more", "PostAnswerContentActivity");
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled. Other clicks registered against this activity do
        // nothing here.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Runs on every return to this activity, such as back from login, from the comment editor or
     * from the report screen. It reloads the post so the tabs show fresh data. Any loading dialog
     * still showing is dismissed first, so only one is active for the new request.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (LoadingDialog.isLoadingShow()) {
            LoadingDialog.LoadingDismiss();
        }
        LoadingDialog.LoadingShow(this);
        // The user info is read again because the user may have logged in or out while away.
        mUserInfo = cigarApplication.getUserInfo();
        getDetailOfQaMsg(mUserInfo.getPkId(), mpkId);
    }

    /**
     * Builds the screen from muAnswerItem, so it must run only after a successful detail response.
     * A reload calls it again, and each call sets a new adapter and adds another page listener.
     */
    private void initView() {
        tv_opmanager = (TextView) findViewById(R.id.tv_opmanager);
        if (mUserInfo.getUserType().equals("4")) {
            tv_opmanager.setVisibility(View.VISIBLE);
        } else {
            tv_opmanager.setVisibility(View.GONE);
        }
        tv_opmanager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMySelfAnswer(mUserInfo.getPkId(), muAnswerItem.getPkId(), muAnswerItem);
            }
        });
        tv_opmanager.setVisibility(View.GONE);
        linear_linearview = (LinearLayout) findViewById(R.id.linear_linearview);
        // Pull-to-refresh is turned off. Reloading happens only through onRestart.
        answerdetail_srl = (SwipeRefreshLayout) findViewById(R.id.answerdetail_srl);
        answerdetail_srl.setEnabled(false);
        tab_answercontent = (TabLayout) findViewById(R.id.tab_answercontent);
        viewpage_answerdetail = (CustomScrollViewPager) findViewById(R.id.viewpage_answerdetail);
        viewpage_answerdetail.setScrollable(false);
        // Linked before showFragment sets the adapter. TabLayout's one-argument setupWithViewPager
        // watches for adapter changes, so the tabs fill in when the adapter arrives.
        tab_answercontent.setupWithViewPager(viewpage_answerdetail);
        showFragment();
        tv_answercomment = (TextView) findViewById(R.id.tv_answercomment);
        // A qaStatus of "1" hides the comment entry. Any other value shows it. The same rule is
        // applied again in onBackPressed and dispatchTouchEvent whenever the reply panel closes.
        if (muAnswerItem.getQaStatus().equals("1")) {
            tv_answercomment.setVisibility(View.GONE);
        } else {
            tv_answercomment.setVisibility(View.VISIBLE);
        }
        tv_answercomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The login state is checked again at click time, since the session may have ended
                // after the page loaded. The post's own id is passed as "qapkId" for the new
                // comment.
                if (cigarApplication.getIsLogin()) {
                    Intent intent = new Intent(PostAnswerContentActivity.this, PublishAnswerCommentActivity.class);
                    intent.putExtra("qapkId", muAnswerItem.getPkId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PostAnswerContentActivity.this, LoginActivity.class);
                    intent.putExtra("fromActivity", "PostAnswerContent");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts the user id and post id to the detail endpoint with the session token. The callback
     * first closes any loading dialog. It then branches on the JSON "code": 0 loads the post and
     * builds the views, while other codes only show a message, log out or close the screen. A
     * JSONException, such as a missing "code" or "data", is only printed, so the screen stays
     * without content.
     */
    private void getDetailOfQaMsg(String upkId, String pkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", pkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/qaMsgDetail", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (LoadingDialog.isLoadingShow()) {
                    LoadingDialog.LoadingDismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        ostContent = jsonObject.getString("data");
                        // Gson parses the "data" string into the post object, and initView runs
                        // right after because every view below reads fields of this object.
                        muAnswerItem = new Gson().fromJson(ostContent, AnswerPostBean.AnswerPostItem.class);
                        initView();
                    } else if (code == 1013) {
                        String msg = jsonObject.getString("error");
                        // A non-empty error is shown in a dialog, and the activity closes when it
                        // is confirmed. An empty one toasts the generic parameter error and the
                        // activity closes at once.
                        if (!msg.isEmpty()) {
                            new AlertDialog.Builder(PostAnswerContentActivity.this)
                                    .setTitle(getResources().getString(R.string.dialog_tip))
                                    .setMessage(msg).setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    PostAnswerContentActivity.this.finish();
                                }
                            }).show();
                        } else {
                            Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            PostAnswerContentActivity.this.finish();
                        }
                    } else if (code == -1) {
                        // For -1 and for any code without its own branch, the server's "error"
                        // text is shown. If it is empty, the generic parameter-error string is
                        // shown instead.
                        String msg = jsonObject.getString("error");
                        if (msg.isEmpty()) {
                            Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostAnswerContentActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        // Code -3 shows the server message and then calls LogoutAndLogin on the
                        // application, so the session is reset from this screen.
                        String msg = jsonObject.getString("error");
                        Toast.makeText(PostAnswerContentActivity.this, msg, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        // Code 1001 always shows the fixed user-not-found string and ignores any
                        // "error" text.
                        Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String msg = jsonObject.getString("error");
                        if (msg.isEmpty()) {
                            Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostAnswerContentActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (LoadingDialog.isLoadingShow()) {
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }

        }, params);
    }

    /**
     * Passes the loaded post to both fragments before they are added, and gives the comment
     * fragment the post id and the author id separately. It then puts them in a fresh list behind
     * a new adapter. The page listener has empty bodies, so page changes trigger nothing here.
     */
    private void showFragment() {
        fragmentList = new ArrayList<>();
        answerContentFragment.setOstContent(muAnswerItem);
        answerContentCommentFragment.setOstContent(muAnswerItem);
        answerContentCommentFragment.setQpkId(muAnswerItem.getPkId());
        answerContentCommentFragment.setAnswerUserId(muAnswerItem.getUpkId());
        fragmentList.add(answerContentFragment);
        fragmentList.add(answerContentCommentFragment);
        viewpage_answerdetail.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewpage_answerdetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
     * Opens the bottom popup with three actions for the loaded post. The first action deletes the
     * post if the current user wrote it, and otherwise opens the report screen. The second
     * prepares the share fields and opens the share dialog. The third deletes the post using the
     * current user's id. The author id is also passed to the popup itself.
     */
    public void showMorePopupWindow() {
        mMorePopWindow = new UserHomePopupWindow(this, muAnswerItem.getUpkId(), new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mMorePopWindow.dismiss();
                // Whether the viewer is the author is decided by comparing the post's upkId with
                // the logged-in user's pkId. For example, an upkId of "42" and a pkId of "42" lead
                // to delete, and any mismatch leads to report.
                if (muAnswerItem.getUpkId().equals(mUserInfo.getPkId())) {//删除
                    mMorePopWindow.dismiss();
                    deleteMySelfAnswer(muAnswerItem.getUpkId(), muAnswerItem.getPkId(), muAnswerItem);
                } else {//举报
                    mMorePopWindow.dismiss();
                    Intent intent = new Intent(PostAnswerContentActivity.this, ReportPostActivity.class);
                    // The report screen receives the whole post as JSON along with listType, so it
                    // does not need to fetch the post again.
                    String contentData = new Gson().toJson(muAnswerItem);
                    intent.putExtra("listType", listType);
                    intent.putExtra("contentData", contentData);
                    startActivity(intent);
                }
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mMorePopWindow.dismiss();
                // The share fields are filled before the dialog opens: a fixed title string, the
                // post title as summary, and the author's picture URL. The dialog is built with
                // mode 1 and the answer-share type.
                share_title = getResources().getString(R.string.text_answersharetext);
                share_summary = muAnswerItem.getTitle();
                share_picurl = muAnswerItem.getCigarUser().getPicUrl();
                new SharePopDialog(PostAnswerContentActivity.this, 1, SharePopDialog.ShareAnswer).showDialog(PostAnswerContentActivity.this);
            }
        }, "answerContent", new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                mMorePopWindow.dismiss();
                deleteMySelfAnswer(mUserInfo.getPkId(), muAnswerItem.getPkId(), muAnswerItem);
            }
        });
        // Anchored to the root layout and shown at the bottom center with no offset.
        mMorePopWindow.showAtLocation(linear_linearview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Posts the given user id and post id to the delete endpoint. The user id sent depends on the
     * caller: the popup's first action sends the post author's id, while the manager label and the
     * popup's third action send the current user's id. On code 0 it shows a success toast and
     * closes the screen. Other codes are handled the same way as in the detail request.
     */
    private void deleteMySelfAnswer(String uPkId, String mPkId, AnswerPostBean.AnswerPostItem answerItem) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", uPkId));
        params.add(new OkHttpUtils.Param("mpkId", mPkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/deleteQaMsg", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                        // The switch has only a default branch, so every listType closes the
                        // screen after a delete.
                        switch (listType) {
                            default:
                                PostAnswerContentActivity.this.finish();
                                break;
                        }
                    } else if (code == -1) {
                        String msg = jsonObject.getString("error");
                        if (msg.isEmpty()) {
                            Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostAnswerContentActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String msg = jsonObject.getString("error");
                        Toast.makeText(PostAnswerContentActivity.this, msg, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String msg = jsonObject.getString("error");
                        if (msg.isEmpty()) {
                            Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostAnswerContentActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Pages come from the given list, and titles from tabTitles at the same index. The list and
     * the title array must stay the same length: a third fragment without a third title would
     * throw an out-of-bounds error in getPageTitle.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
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

    /**
     * The first share step. It records the target channel and the texts, then asks the share
     * utility for a deep link to this post. getShareUrl later reads shareTo, shareTitle and
     * shareContext, so this must run first.
     */
    public void getPicAndShare(int sTo) {
        shareTo = sTo;
        shareTitle = muAnswerItem.getTitle();
        String content = muAnswerItem.getContent();
        // The summary is at most the first 100 characters of the content. For example, 250
        // characters give characters 0 to 99, 40 characters give all 40, and empty content gives
        // an empty summary.
        shareContext = content.substring(0, Math.min(100, content.length()));
        shareUtil.shareDeepLink("answerContent", muAnswerItem.getPkId());
    }

    /**
     * The second share step. It takes the deep link the utility built and sends it to the channel
     * in shareTo. Value 1 calls WXShare.shareContextUrl with 1, value 2 calls it with 0, 3 goes to
     * QQ and 4 goes to Qzone. Values 0 and -1 match no sending branch, so nothing is sent.
     */
    public void getShareUrl() {
        deepLink = shareUtil.getDeepLinkUrl();
        switch (shareTo) {
            case 0:
                break;
            case 1:
                WXShare.shareContextUrl(1, PostAnswerContentActivity.this, deepLink, shareTitle, shareContext);
                break;
            case 2:
                WXShare.shareContextUrl(0, PostAnswerContentActivity.this, deepLink, shareTitle, shareContext);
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
     * Builds a default QQ share from the deep link and this screen's title and summary. The image
     * URL and the app name shown come from the stored share info, so null values there are passed
     * on as null. The extra flag asks the QQ SDK to hide the Qzone option in its dialog.
     */
    private void shareToQQ() {
        final Bundle params = new Bundle();
        SharedPreferences sharedPreferences = cigarApplication.getShareInfo();
        sharedPreferences.getString("targetUrl", null);
        String title = sharedPreferences.getString("title", null);
        String imageUrl = sharedPreferences.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, title);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        doShareToQQ(params);
    }

    /**
     * Same fields as shareToQQ, but the extra flag asks the QQ SDK to open Qzone sharing directly.
     * Both paths end in doShareToQQ.
     */
    private void shareToQzone() {
        final Bundle params = new Bundle();
        SharedPreferences sharedPreferences = cigarApplication.getShareInfo();
        sharedPreferences.getString("targetUrl", null);
        String title = sharedPreferences.getString("title", null);
        String imageUrl = sharedPreferences.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        doShareToQQ(params);
    }

    /**
     * Uses the application's shared Tencent instance. Only completion shows a toast, and errors
     * and cancels fall through to the empty base listener.
     */
    private void doShareToQQ(Bundle params) {
        CigarApplication.mTencent.shareToQQ(PostAnswerContentActivity.this, params, new BaseUiListener() {
            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
                Toast.makeText(PostAnswerContentActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Listener with empty bodies, so subclasses override only the callbacks they need.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the Tencent SDK so the share listener passed in doShareToQQ
        // can be called when the QQ screen returns. The null check skips this when the SDK
        // instance was never created.
        if (CigarApplication.mTencent != null) {
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wxShare.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register in onResume, so WeChat results are listened for only while this
        // screen is in the foreground.
        wxShare.unregister();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are reset after the superclass teardown. Any share callback arriving
        // later must not rely on wxShare.
        fragmentList = new ArrayList<>();
        wxShare = null;
    }


    @Override
    public void onBackPressed() {
        // The activity goes back only when the comment fragment has no emoji panel, or has one
        // that does not intercept the back press. The reply-panel check below runs in every case.
        // So one back press can both leave the screen and close the reply panel.
        if (answerContentCommentFragment.emotionMainFragment != null &&
                !answerContentCommentFragment.emotionMainFragment.isInterceptBackPress()) {
            super.onBackPressed();
        } else if (answerContentCommentFragment.emotionMainFragment == null) {
            super.onBackPressed();
        }
        // An open reply panel is closed, the comment entry is shown or hidden again by the
        // qaStatus rule, and the keyboard is hidden.
        if (answerContentCommentFragment.getAnswerdoublecommentVisible() == View.VISIBLE) {
            answerContentCommentFragment.setAnswerdoublecommentVisible(View.GONE);
            if (muAnswerItem.getQaStatus().equals("1")) {
                tv_answercomment.setVisibility(View.GONE);
            } else {
                tv_answercomment.setVisibility(View.VISIBLE);
            }
            hideSoftKeyboard(PostAnswerContentActivity.this);
        }
    }

    //如果软键盘弹出，控制点击输入框之外的空白处软键盘消失
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the reply panel is open, a touch outside its bounds closes it, restores the
        // comment entry and hides the keyboard. Returning false means the touch is not sent to any
        // view, so that tap only closes the panel. Touches inside the panel, and all touches while
        // it is closed, go through normal dispatch.
        if (answerContentCommentFragment.getAnswerdoublecommentVisible() == View.VISIBLE) {
            if (inRangeOfView(answerContentCommentFragment.getAnswerdoublecomment(), ev) == false) {
                answerContentCommentFragment.setAnswerdoublecommentVisible(View.GONE);
                if (muAnswerItem.getQaStatus().equals("1")) {
                    tv_answercomment.setVisibility(View.GONE);
                } else {
                    tv_answercomment.setVisibility(View.VISIBLE);
                }
                hideSoftKeyboard(PostAnswerContentActivity.this);
                return false;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event coordinates with the view's on-screen bounds, edges included. For
     * example, a view at (100, 200) that is 300 wide and 50 high contains x from 100 to 400 and y
     * from 200 to 250: x of 400 is inside and 401 is outside.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard(Activity activity) {
        // Hides the keyboard only when the activity has a focused view, because the window token
        // is taken from that view. With nothing focused, the call does nothing.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Lets outside callers that hold this activity close it.
     */
    public void finishThisActivity() {
        finish();
    }
}
