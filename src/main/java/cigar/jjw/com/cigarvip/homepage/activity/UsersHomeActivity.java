/*
 * Shows another user's profile: header data, follow and chat buttons, a carousel of that user's
 * cigar collection, four tabs of the user's posts, and a menu to report, shield, set a remark on
 * or freeze the user. onCreate reads the viewed user's id and starts getUserDataRequest. Its
 * success fills userData and calls initUserData, which binds the header and then starts
 * getMyCigarListRequest; that success builds the carousel in initUserCigarData. A successful
 * follow change reloads the whole profile. Sharing a post needs setPostContent_item, then
 * getPicAndShare, then getShareUrl, in that order.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.utils.MyNestedScrollView;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.MainBigPictureImageSize;
import cigar.jjw.com.cigarvip.jmessage.activity.JMChatActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.StatusBarUtil;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.activity.AllCigarCollectActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyCigarBoxDetailActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyFocusOnPeopleActivity;
import cigar.jjw.com.cigarvip.mine.activity.ShieldUserListActivity;
import cigar.jjw.com.cigarvip.mine.adapter.MyCigarBoxAdapter;
import cigar.jjw.com.cigarvip.mine.bean.MyCigarBoxBean;
import cigar.jjw.com.cigarvip.mine.fragment.UserAllPostFragment;
import cigar.jjw.com.cigarvip.mine.fragment.UserAnswerPostFragment;
import cigar.jjw.com.cigarvip.mine.fragment.UserElitePostFragment;
import cigar.jjw.com.cigarvip.mine.fragment.UserHotPostFragment;
import cigar.jjw.com.cigarvip.mine.utils.UserHomePopupWindow;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import com.tencent.connect.share.QQShare;
import org.json.JSONObject;

/**
 * Two user ids run through the whole class. upkId is the signed-in viewer, taken from
 * CigarApplication's user info. fupkId is the profile being shown. Every request sends the
 * viewer's token from mUserInfo. Each request method dismisses LoadingDialog as the first step of
 * both its success and failure callbacks, so the loader shown just before a call closes whatever
 * the outcome.
 */
public class UsersHomeActivity extends AppCompatActivity{

    private TextView tv_usercigarnum,tv_usercigarename,tv_usercigartime,tv_usercigarname,tv_userhomeisfocus,tv_userhometochat;
    private RecyclerView recycler_mycigar,recycler_usercigarpic;
    private Button btn_userhomeback,btn_userhomemore;
    private LinearLayout linear_usersbarbg;
    private RelativeLayout relative_usercigarbox;
    private MyNestedScrollView mynestedscrollview;
    private Toolbar toolbar;
    /**
     * Starts empty and is replaced in onCreate with four titles, one per tab.
     * MyViewPagerAdapter.getPageTitle indexes it by page position, so it must have at least as
     * many entries as mFragments, or the tab layout fails with an index error.
     */
    private String[] mTitles = {};
    private View mView;
    private ImageView img_usercigar;
    private UserHomePopupWindow mPhotoPopupWindow;
    private MyCigarBoxAdapter adapter;
    /**
     * upkId is the viewer's own id. fromActivity is the "fromActivity" intent extra and may be
     * null. The value "shield" is the only one checked, and it turns the shield menu action into
     * an undo that sends shieldType "1".
     */
    private String upkId,fromActivity;
    /**
     * Read from the "userPkId" extra, falling back to "targetId" when that is absent. If both are
     * missing it stays null. setupViewPager hands it to all four post fragments as uPkId, and it
     * is sent as the target id in the profile, follow, remark, freeze and chat flows.
     */
    public String fupkId;
    /**
     * These four public fields carry share state between calls. getPicAndShare sets shareTo,
     * shareTitle and shareContext, and getShareUrl sets deepLink. shareTo starts at -1, which
     * matches no case in getShareUrl's switch, so that method does nothing until getPicAndShare
     * has run.
     */
    public String deepLink = "";
    public String shareTitle = "";
    public String shareContext = "";
    public int shareTo = -1;

    private PostContentBean userHome_PostBean = null;
    /**
     * Set only through setPostContent_item. getPicAndShare and getShareUrl dereference it without
     * a null check, so the setter must be called before either of them.
     */
    private PostContentBean.ContentBean postContent_item;
    /**
     * The same list instance backs every MyCigarBoxAdapter built in initUserCigarData. After a
     * collection response it holds the returned entries followed by one extra entry whose cigar is
     * null. That last entry is the tile that opens the full collection page.
     */
    private List<MyCigarBoxBean.MyCigarInfo> myCigarBoxBeans;
    private List<Fragment> mFragments;

    /**
     * Starts at -1 before the profile loads. initUserData sets it to 1 when the viewer already
     * follows this user and to 0 when not. The follow button sends it as focesType. A success
     * response flips it, and the profile reload that follows sets it again from the server.
     */
    private int FocusType = -1;
    public List<View> noSelect = new ArrayList<>();
    /**
     * Only the remark menu sets this true, when fupkId is found in the application's followed
     * list. A successful unfollow sets it back to false. The remark menu uses it to choose between
     * the remark editor and a follow prompt. A successful follow opens the remark editor only when
     * it is already true.
     */
    private boolean isFocus = false;
    /**
     * Holds the last parsed collection response. Its getData() excludes the placeholder tile, so
     * its size is one less than myCigarBoxBeans. For example, 4 cigars gives 4 here and 5 in the
     * adapter list.
     */
    private MyCigarBoxBean myCigarBoxbean;
    /**
     * Zero-based carousel index. The counter text shows this value plus one. initUserCigarData
     * resets it to 0 whenever the collection is not empty.
     */
    private int cigatrPosition = 0;
    /**
     * Replaced by each successful profile response. Its first user-info entry is the viewed user,
     * and initUserData and most click handlers read index 0 directly. The empty bean set in
     * onCreate is what hasUserData guards against in the menu actions.
     */
    private UserBean userData;
    public View selectView;
    private UserElitePostFragment userElitePostFragment;
    private UserHotPostFragment userHotPostFragment;
    private UserAllPostFragment userAllPostFragment;
    private UserAnswerPostFragment userAnswerPostFragment;

    private WXShare wxShare;
    private CigarShareUtil shareUtil;
    private CigarApplication cigarApplication;
    private UserBean.UserInfo mUserInfo;

    /**
     * One-element array holding the viewed user's avatar URL. It is passed to the big-picture
     * viewer when the avatar is tapped. The URL is copied in even when it is empty or "picUrl" and
     * the default head is shown instead.
     */
    private String [] headPicture = new String[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the status bar calls and before any findViewById below.
        setContentView(R.layout.activity_users_home);

        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this,0x55000000);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置导航栏颜色
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }

        // The application object supplies the signed-in user, the app-wide followed-people list,
        // the share and explanation SharedPreferences, drawable lookup by name, and
        // LogoutAndLogin.
        cigarApplication = (CigarApplication) getApplication();
        shareUtil = new CigarShareUtil(this,"UsersHomeActivity",cigarApplication);

        // Read once per onCreate. addFocusUserRequest later writes the viewer's follow count back
        // into this same object with setFocesNum.
        mUserInfo = cigarApplication.getUserInfo();
        // Created here so the getters below can return them and setupViewPager can assign uPkId
        // before the pager asks for them. The pager is given these exact instances.
        userAllPostFragment = new UserAllPostFragment();
        userHotPostFragment = new UserHotPostFragment();
        userElitePostFragment = new UserElitePostFragment();
        userAnswerPostFragment = new UserAnswerPostFragment();
        // Each response only shows a toast. The listener is registered in onResume and
        // unregistered in onPause and again in onDestroy.
        wxShare = new WXShare(this);
        wxShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.share_success),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.share_cancel),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String errStr) {
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.share_failed),Toast.LENGTH_LONG).show();
            }
        });

        // Empty starting values. getMyCigarListRequest replaces myCigarBoxbean and refills
        // myCigarBoxBeans before initUserCigarData reads either one.
        myCigarBoxbean = new MyCigarBoxBean();
        myCigarBoxBeans = new ArrayList<>();
        selectView = new View(this);
        fromActivity = getIntent().getStringExtra("fromActivity");

        mynestedscrollview = findViewById(R.id.mynestedscrollview);
        mynestedscrollview.setNeedScroll(false);

        // The order of these titles pairs with the order fragments are added in setupViewPager:
        // all posts, then the hot, elite and answer fragments get the tab2, tab3 and tab5 strings.
        // Reordering one side without the other mislabels the tabs.
        mTitles = new String[]{getResources().getString(R.string.text_allpost),getResources().getString(R.string.text_mainpagetab2),getResources().getString(R.string.text_mainpagetab3),getResources().getString(R.string.text_mainpagetab5)};
        toolbar = findViewById(R.id.toolbar);

        mView = findViewById(R.id.linear_userheader);
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        btn_userhomeback = findViewById(R.id.btn_userhomeback);
        btn_userhomeback.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                finish();
            }
        });

        // The more button opens the user menu popup built in UserMaore.
        btn_userhomemore = findViewById(R.id.btn_userhomemore);

        btn_userhomemore.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                UserMaore();
            }
        });

        // userData holds an empty bean until the profile response arrives. This is why the menu
        // handlers call hasUserData before reading index 0.
        userData = new UserBean();

        userHome_PostBean = new PostContentBean();
        // The viewer's own id. It is sent as upkId in the profile request and as the operator in
        // freeze requests.
        upkId = mUserInfo.getPkId();

        fupkId = getIntent().getStringExtra("userPkId");
        // The "targetId" fallback is read only when "userPkId" is missing, so "userPkId" wins when
        // both extras are set.
        if(fupkId==null&&getIntent().getStringExtra("targetId")!=null){
            fupkId = getIntent().getStringExtra("targetId");
        }
        // The order matters. fupkId must be resolved before setupViewPager copies it into the
        // fragments, and the loader is shown before getUserDataRequest so its callbacks have a
        // dialog to dismiss.
        setupViewPager();
        LoadingDialog.LoadingShow(UsersHomeActivity.this);
        getUserDataRequest(upkId,fupkId);

        // Runs after the profile request has been started. initUserData uses the two text views
        // found in initView, so they must be assigned before a response is handled.
        initView();
    }

    /**
     * Builds and shows the user menu popup. The four listeners are passed in this order: report,
     * shield or unshield, remark, freeze. isManager is passed last. Each call creates a new popup
     * and overwrites mPhotoPopupWindow, which the listeners use to close it.
     */
    private void UserMaore(){

        // Uses the same userType "4" test that the frozen-account branch of getUserDataRequest
        // uses to decide whether to offer unfreezing.
        boolean isManager = mUserInfo.getUserType().equals("4");

        mPhotoPopupWindow = new UserHomePopupWindow(UsersHomeActivity.this, fupkId,fromActivity,true, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Before the profile loads there is no user entry to read a nickname from, so the
                // popup just closes.
                if(!hasUserData()){
                    mPhotoPopupWindow.dismiss();
                    return;
                }
                // Passes the viewed user's nickname and id to ReportUserActivity. The popup is
                // closed after the new activity is started.
                Intent report = new Intent(UsersHomeActivity.this, ReportUserActivity.class);
                report.putExtra("nickname", userData.getUserInfo().get(0).getNickName());
                report.putExtra("upkId", fupkId);
                startActivity(report);

                mPhotoPopupWindow.dismiss();
            }

        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(!hasUserData()){
                    mPhotoPopupWindow.dismiss();
                    return;
                }
                // The id and nickname are copied into finals before the dialog opens, so the
                // confirm handler uses the values as they were when the menu was tapped.
                final String supkId = userData.getUserInfo().get(0).getPkId();
                final String snickName = userData.getUserInfo().get(0).getNickName();
                // Coming from the shield list, this action undoes a shield and sends "1". From
                // anywhere else it shields and sends "0". ShieldUserRequest's success branch
                // relies on the same two values.
                if(fromActivity!=null&&fromActivity.equals("shield")){
                    new AlertDialog.Builder(UsersHomeActivity.this).setTitle(R.string.dialog_tip)//设置对话框标题
                            .setMessage(R.string.text_cancelshielduser)//设置显示的内容
                            .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    dialog.dismiss();
                                    LoadingDialog.LoadingShow(UsersHomeActivity.this);
                                    ShieldUserRequest(mUserInfo.getPkId(),supkId,"1");
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//添加返回按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件
                            dialog.dismiss();
                        }

                    }).show();//在按键响应事件中显示此对话框
                }else {
                    new AlertDialog.Builder(UsersHomeActivity.this).setTitle(R.string.dialog_tip)//设置对话框标题
                            .setMessage(R.string.text_confireshielduser)//设置显示的内容
                            .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    dialog.dismiss();
                                    LoadingDialog.LoadingShow(UsersHomeActivity.this);
                                    ShieldUserRequest(mUserInfo.getPkId(), supkId, "0");
                                }

                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//添加返回按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件
                            dialog.dismiss();
                        }

                    }).show();//在按键响应事件中显示此对话框
                }
                // The popup closes right away, while the confirmation dialog stays up on its own.
                mPhotoPopupWindow.dismiss();
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The remark action. The popup closes first, and nothing more happens before the
                // profile has loaded.
                mPhotoPopupWindow.dismiss();
                if(!hasUserData()){
                    return;
                }
                // Scans the application's followed list by pkId. A match sets isFocus to true, and
                // the loop never sets it back to false.
                for(UserBean.UserInfo userInfo:cigarApplication.getMyFocusPeople()){
                    if(userInfo.getPkId().equals(fupkId)){
                        isFocus = true;
                    }
                }
                // Followed users get an editable remark dialog. Other users get a prompt whose
                // confirm sends a follow request instead.
                if(isFocus){
                    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Both dialogs inflate the same layout and toggle which child is visible. The
                    // EditText is shown for editing, and tv_focus is shown for the follow prompt.
                    final View dialogView = inflater.inflate(R.layout.dialog_edittext, null);
                    final EditText et = dialogView.findViewById(R.id.et_setremark);
                    // The current remark is prefilled only when it is non-null and non-empty.
                    // Otherwise the field starts blank.
                    if(userData.getUserInfo().get(0).getRemark()!=null&&!userData.getUserInfo().get(0).getRemark().equals("")){
                        et.setText(userData.getUserInfo().get(0).getRemark());
                    }
                    et.setVisibility(View.VISIBLE);
                    TextView tv_focus = dialogView.findViewById(R.id.tv_focus);
                    tv_focus.setVisibility(View.GONE);
                    new AlertDialog.Builder(UsersHomeActivity.this)
                            .setTitle(R.string.text_setremark)
                            .setIcon(null)
                            .setView(dialogView)
                            .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The remark is trimmed before sending. An empty result is
                                    // still sent, which is how a blank entry reaches the server.
                                    String remark = et.getText().toString().trim();
                                    LoadingDialog.LoadingShow(UsersHomeActivity.this);
                                    publishUserRemarkRequest(mUserInfo.getPkId(),fupkId,remark);
                                }

                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//添加返回按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件
                            dialog.dismiss();
                        }

                    }).show();
                }else {
                    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View dialogView = inflater.inflate(R.layout.dialog_edittext, null);
                    final EditText et = dialogView.findViewById(R.id.et_setremark);
                    et.setVisibility(View.GONE);
                    TextView tv_focus = dialogView.findViewById(R.id.tv_focus);
                    tv_focus.setVisibility(View.VISIBLE);
                    tv_focus.setText("关注好友后才能设置备注，是否关注？");
                    new AlertDialog.Builder(UsersHomeActivity.this)
                            .setTitle(R.string.text_setremark)
                            .setIcon(null)
                            .setView(dialogView)
                            .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LoadingDialog.LoadingShow(UsersHomeActivity.this);
                                    // Always sends focusType 0 (follow) here. isFocus is false on
                                    // this path, so the success handler in addFocusUserRequest
                                    // does not open the remark dialog.
                                    addFocusUserRequest(0,mUserInfo.getPkId(),fupkId);
                                }

                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//添加返回按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件
                            dialog.dismiss();
                        }

                    }).show();
                }
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The freeze action has no hasUserData guard because it only sends the two ids,
                // not any field of userData.
                new AlertDialog.Builder(UsersHomeActivity.this).setTitle(getResources().getString(R.string.dialog_tip))//设置对话框标题
                        .setMessage("确定冻结这个用户吗？")//设置显示的内容
                        .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(UsersHomeActivity.this);
                                // The viewer's id goes in as the operator and the viewed user's id
                                // as the target, with setType "0". The unfreeze dialog in
                                // getUserDataRequest sends "1".
                                frozenUserRequest(upkId,fupkId,"0");
                            }

                        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                        dialog.dismiss();
                    }

                }).show();//在按键响应事件中显示此对话框

                mPhotoPopupWindow.dismiss();
            }
        },isManager);

        View rootView = LayoutInflater.from(UsersHomeActivity.this).inflate(R.layout.activity_users_home, null);
        mPhotoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * POSTs user/setUserRemark with the viewer id, the target id and the remark text. On code 0 it
     * only shows a toast. The profile is not reloaded, so userData keeps the old remark until the
     * next load.
     */
    private void publishUserRemarkRequest(String upkId,String rupkId,String remark){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("rupkId",rupkId));
        params.add(new OkHttpUtils.Param("remark",remark));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/setUserRemark", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String body) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // The response codes are handled the same way in every request method here. 0
                    // means success. -1 shows the server's error text, or the generic
                    // parameter-error string when that text is empty. -3 shows the error and calls
                    // cigarApplication.LogoutAndLogin. 1001 shows request_usernotin. Any other
                    // code falls back to the -1 handling. A body that fails to parse is only
                    // printed, and no toast appears.
                    int code = jsonObject.getInt("code");
                    if(code==0){
                        Toast.makeText(UsersHomeActivity.this, getResources().getString(R.string.text_setremarksuccess),Toast.LENGTH_LONG).show();
                    }else if(code==-1){
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if(code==-3){
                        String error = jsonObject.getString("error");
                        Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }

    /**
     * Finds the pager and the tab bar, fills the pager, and then links the tab bar to it.
     * setupWithViewPager reads the adapter's page titles, so the adapter must be set first.
     */
    private void setupViewPager(){

        ViewPager viewPager = findViewById(R.id.userhome_mypager);
        setupViewPager(viewPager);
        TabLayout tabLayout = findViewById(R.id.main_userhometab);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {

        mFragments = new ArrayList<>();
        // Each fragment gets the viewed user's id and the "usershome" marker before it is added.
        // The marker is set on all four, while uPkId is assigned next to each add.
        userAllPostFragment.uPkId = fupkId;
        userAllPostFragment.setFromUserhome("usershome");
        userHotPostFragment.setFromUserhome("usershome");
        userElitePostFragment.setFromUserhome("usershome");
        userAnswerPostFragment.setFromUserhome("usershome");
        mFragments.add(userAllPostFragment);
        userHotPostFragment.uPkId = fupkId;
        mFragments.add(userHotPostFragment);
        userElitePostFragment.uPkId = fupkId;
        mFragments.add(userElitePostFragment);
        userAnswerPostFragment.uPkId = fupkId;
        mFragments.add(userAnswerPostFragment);
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(),mFragments);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count, which is 4, keeps every tab's fragment alive once it is
        // created instead of recreating it on swipe.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.setCurrentItem(0);

        // Resets a static field shared by every MainPageListQuickAdapter to list type 0 whenever
        // this page builds its tabs.
        MainPageListQuickAdapter.listType = 0;
    }

    public UserAllPostFragment getUserAllPostFragment() {
        return userAllPostFragment;
    }

    public UserHotPostFragment getUserHotPostFragment() {
        return userHotPostFragment;
    }

    public UserElitePostFragment getUserElitePostFragment() {
        return userElitePostFragment;
    }

    /**
     * Serves the fragment instances from the given list as they are and takes page titles from the
     * activity's mTitles, not from the list.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> list;
        public MyViewPagerAdapter(FragmentManager fm,List<Fragment> list) {
            super(fm);
            this.list=list;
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
            return mTitles[position];
        }
    }

    /**
     * Only these three views are kept as fields for later use. tv_userhomeisfocus and
     * tv_userhometochat must be non-null before initUserData runs.
     */
    private void initView() {

        linear_usersbarbg = findViewById(R.id.linear_usersbarbg);
        tv_userhomeisfocus = findViewById(R.id.tv_userhomeisfocus);
        tv_userhometochat = findViewById(R.id.tv_userhometochat);
    }

    /**
     * POSTs user/queryCigarUser with the viewer id and the viewed id. On success it parses
     * userData and hands off to initUserData, and that chain goes on to load the cigar collection.
     * refreshUserInfoData calls this again after a follow change.
     */
    private void getUserDataRequest(final String upkId, final String fupkId){

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("fupkId",fupkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryCigarUser", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String body) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if(code==0){
                        // The data object is wrapped in a one-element array under the key data, so
                        // a body like data:{...} is parsed from {"data":[{...}]}. The viewed user
                        // is always index 0 afterwards.
                        String data = "{\"data\":["+jsonObject.getString("data")+"]}";
                        Gson gson = new Gson();
                        userData = gson.fromJson(data,UserBean.class);
                        initUserData();
                    }else if(code==-1){
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if(code==-3){
                        String error = jsonObject.getString("error");
                        Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else if(code==1015){
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,"该账号已被冻结", Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }

                        // When the frozen account is the viewer's own, LogoutAndLogin is called.
                        if(upkId.equals(fupkId)){
                            cigarApplication.LogoutAndLogin();
                        }else {
                            // A viewer whose userType is not "4" just leaves the page. A type "4"
                            // viewer is offered a confirm dialog that sends setType "1" for the
                            // same target.
                            if(!mUserInfo.getUserType().equals("4")){
                                finish();
                            }else {
                                new AlertDialog.Builder(UsersHomeActivity.this).setTitle(getResources().getString(R.string.dialog_tip))//设置对话框标题
                                        .setMessage("确定解冻这个账号吗？")//设置显示的内容
                                        .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {//添加确定按钮
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                                dialog.dismiss();
                                                LoadingDialog.LoadingShow(UsersHomeActivity.this);
                                                frozenUserRequest(upkId,fupkId,"1");
                                            }

                                        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {//添加返回按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {//响应事件
                                        dialog.dismiss();
                                    }

                                }).show();//在按键响应事件中显示此对话框
                            }
                        }
                    } else {
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }

    /**
     * Binds the header from userData.getUserInfo().get(0) and finishes by requesting the cigar
     * collection. It runs again after every successful profile reload, so all click listeners are
     * replaced, not added to. It assumes the user list has at least one entry.
     */
    private void initUserData(){

        ImageView img_userdatahead = findViewById(R.id.img_userdatahead);
        TextView tv_userdatanickname = findViewById(R.id.tv_userdatanickname);
        TextView tv_userdatafocusnum = findViewById(R.id.tv_userdatafocusnum);
        TextView tv_userdatafansnum = findViewById(R.id.tv_userdatafansnum);
        TextView tv_userdataapprove = findViewById(R.id.tv_userdataapprove);
        TextView tv_useraccount = findViewById(R.id.tv_useraccount);
        TextView tv_userinvitationcode = findViewById(R.id.tv_userinvitationcode);
        TextView btn_codecopy = findViewById(R.id.btn_codecopy);
        LinearLayout linear_userhomefocuslist = findViewById(R.id.linear_userhomefocuslist);
        LinearLayout linear_userhomefanslist = findViewById(R.id.linear_userhomefanslist);
        LinearLayout linear_userhomepostlist = findViewById(R.id.linear_userhomepostlist);
        TextView tv_userdatapostnum = findViewById(R.id.tv_userdatapostnum);
        ImageView img_sex = findViewById(R.id.img_sex);
        // Sex "1" shows the man icon and "2" the woman icon. Any other value, or null, hides the
        // icon.
        if(userData.getUserInfo().get(0).getSex()!=null){
            if(userData.getUserInfo().get(0).getSex().equals("1")){
                img_sex.setVisibility(View.VISIBLE);
                img_sex.setImageDrawable(getResources().getDrawable(R.drawable.man));
            }else if(userData.getUserInfo().get(0).getSex().equals("2")){
                img_sex.setVisibility(View.VISIBLE);
                img_sex.setImageDrawable(getResources().getDrawable(R.drawable.woman));
            }else {
                img_sex.setVisibility(View.GONE);
            }
        }else {
            img_sex.setVisibility(View.GONE);
        }

        ImageView img_judgeicon = findViewById(R.id.img_judgeicon);
        // Only judgeStatus "0" shows the icon and starts it. The cast requires the ImageView's
        // drawable from the layout to be an AnimationDrawable.
        if(userData.getUserInfo().get(0).getJudgeStatus()!=null){
            if(userData.getUserInfo().get(0).getJudgeStatus().equals("0")){
                img_judgeicon.setVisibility(View.VISIBLE);
                AnimationDrawable ad = (AnimationDrawable)img_judgeicon.getDrawable();
                ad.start();
            }else {
                img_judgeicon.setVisibility(View.GONE);
            }
        }else {
            img_judgeicon.setVisibility(View.GONE);
        }
        linear_userhomefocuslist.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent topeoplelist = new Intent(UsersHomeActivity.this,MyFocusOnPeopleActivity.class);
                // The focus list and the fans list open the same activity with pagetype 0 and 1
                // respectively, both scoped to fupkId.
                topeoplelist.putExtra("pagetype",0);
                topeoplelist.putExtra("nickname",userData.getUserInfo().get(0).getNickName());
                topeoplelist.putExtra("upkId",fupkId);
                startActivity(topeoplelist);
            }
        });
        linear_userhomefanslist.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent topeoplelist = new Intent(UsersHomeActivity.this,MyFocusOnPeopleActivity.class);
                topeoplelist.putExtra("pagetype",1);
                topeoplelist.putExtra("nickname",userData.getUserInfo().get(0).getNickName());
                topeoplelist.putExtra("upkId",fupkId);
                startActivity(topeoplelist);
            }
        });
        // A null URL, an empty URL, or the literal "picUrl" all count as having no avatar and load
        // the default head, cropped to a circle like a real avatar.
        if(userData.getUserInfo().get(0).getPicUrl()!=null&&!userData.getUserInfo().get(0).getPicUrl().equals("picUrl")&&!userData.getUserInfo().get(0).getPicUrl().equals("")) {

            // Glide loads are skipped when BaseActivity.isDestroy reports this activity as
            // destroyed, since the response callback can run after the page has been closed.
            if(!BaseActivity.isDestroy(UsersHomeActivity.this)){
                Glide.with(UsersHomeActivity.this)
                        .load(userData.getUserInfo().get(0).getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                .placeholder(getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into(img_userdatahead);
            }
        }else {
            if(!BaseActivity.isDestroy(UsersHomeActivity.this)){
                Glide.with(UsersHomeActivity.this)
                        .load(getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(img_userdatahead);
            }
        }
        headPicture[0] = userData.getUserInfo().get(0).getPicUrl();
        img_userdatahead.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {

                // The viewer is given the avatar view's measured size, taken at click time when
                // layout has already happened.
                MainBigPictureImageSize mainBigPictureImageSize  = new MainBigPictureImageSize(view.getMeasuredWidth(),view.getMeasuredHeight());
                new MainPageBigPictureActivity(UsersHomeActivity.this,null,headPicture,"",0,mainBigPictureImageSize);
            }
        });

        // A final copy of the user entry for the copy, chat, and level handlers below. They keep
        // using this entry even if userData is later replaced.
        final UserBean.UserInfo myInfo = userData.getUserInfo().get(0);

        tv_userdatanickname.setText(myInfo.getNickName());
        // The account and invitation code are shown with a ":" prefix, for example ":12345". The
        // copy button puts only the bare code on the clipboard.
        tv_useraccount.setText(":"+myInfo.getAccount());
        tv_userdatafocusnum.setText(myInfo.getFocesNum());
        tv_userdatafansnum.setText(myInfo.getBeFocesNum());
        tv_userdataapprove.setText(getResources().getString(R.string.text_null));
        tv_userdatapostnum.setText(myInfo.getTotalMsg());
        tv_userinvitationcode.setText(":"+myInfo.getInvitationCode());
        btn_codecopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null,myInfo.getInvitationCode());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.text_copysuccess),Toast.LENGTH_LONG).show();
            }
        });
        // This sets both the button's look and FocusType. Followed shows the "focused" text with
        // no icon. Not followed shows the follow text with an icon on the left.
        if(myInfo.isFoces()){
            FocusType = 1;
            tv_userhomeisfocus.setText(getResources().getString(R.string.text_focused));
            tv_userhomeisfocus.setTextColor(getResources().getColor(R.color.posttextcolor));
            tv_userhomeisfocus.setCompoundDrawables(null,null,null,null);
            tv_userhomeisfocus.setBackground(getResources().getDrawable(R.drawable.transpondbg));
        }else {
            FocusType = 0;
            tv_userhomeisfocus.setText(getResources().getString(R.string.dialog_focus));
            tv_userhomeisfocus.setTextColor(getResources().getColor(R.color.white));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_nofocus);
            // setCompoundDrawables draws a drawable only within its bounds, so the icon is sized
            // to 40 by 40 pixels here. Without this step the icon would not appear.
            drawable.setBounds(0,0,40,40);
            tv_userhomeisfocus.setCompoundDrawables(drawable,null,null,null);
            tv_userhomeisfocus.setBackground(getResources().getDrawable(R.drawable.pinkbg));
        }

        // Sends the FocusType that is current at click time, so one button handles both follow (0)
        // and unfollow (1).
        tv_userhomeisfocus.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                LoadingDialog.LoadingShow(UsersHomeActivity.this);
                addFocusUserRequest(FocusType,mUserInfo.getPkId(),fupkId);
            }
        });

        tv_userhometochat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                final UserBean.UserInfo myContent = userData.getUserInfo().get(0);
                final String targetId = myContent.getPkId();
                // Looks the target up in JMessage before opening the chat.
                JMessageClient.getUserInfo(targetId, "", new GetUserInfoCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, UserInfo info) {
                        // Result code 898002 shows a notice and opens no chat. Every other code
                        // opens the chat, including codes other than success.
                        if (responseCode == 898002) {
                            Toast.makeText(UsersHomeActivity.this,"对方暂未开通聊天功能！", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent();
                            // The conversation title prefers the viewer's remark for this user and
                            // falls back to the nickname when the remark is null or empty.
                            if(myContent.getRemark()!=null&&!myContent.getRemark().equals("")){
                                intent.putExtra("conv_title", myContent.getRemark());
                            }else {
                                intent.putExtra("conv_title", myContent.getNickName());
                            }
                            intent.putExtra("targetId", targetId);
                            intent.putExtra("targetAppKey", "");
                            intent.setClass(UsersHomeActivity.this, JMChatActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
        final TextView tv_userlevel = findViewById(R.id.tv_userlevel);
        tv_userlevel.setVisibility(View.GONE);
        // Level 0 or below hides the label. For example, level 3 shows "LV.3".
        if(myInfo.getUserLevel()>0){
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV."+myInfo.getUserLevel());
        }else {
            tv_userlevel.setVisibility(View.GONE);
        }
        LinearLayout linear_username = findViewById(R.id.linear_username);
        // Cleared first so that a reload does not stack a second set of badge images.
        linear_username.removeAllViews();
        if(myInfo.getKnowledgeLevel()>0){
            ImageView imageView = new ImageView(UsersHomeActivity.this);
            // The badge drawable is looked up by name. Knowledge level 2 uses "knowledge_lv2" when
            // lit, and otherwise the grey "gknowledge_lv2". Reward badges follow the same pattern
            // with "reward_lv" and "greward_lv".
            String icon = "knowledge_lv"+myInfo.getKnowledgeLevel();
            String greyIcon = "gknowledge_lv"+myInfo.getKnowledgeLevel();
            if(myInfo.isKnowledgeLight()){
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(icon)));
            }else {
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(greyIcon)));
            }
            linear_username.addView(imageView);
        }

        if(myInfo.getRewardLevel()>0){
            ImageView imageView = new ImageView(UsersHomeActivity.this);
            String icon = "reward_lv"+myInfo.getRewardLevel();
            String greyIcon = "greward_lv"+myInfo.getRewardLevel();
            if(myInfo.isRewardLight()) {
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(icon)));
            }else {
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(greyIcon)));
            }
            linear_username.addView(imageView);
        }

        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The explanation URL comes from the stored explain preferences under "userlevel",
                // or null if it was never stored. The badge row below uses the "expertlevel" key.
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent levelExplain = new Intent(UsersHomeActivity.this, UserLevelExplainActivity.class);
                levelExplain.putExtra("upkid",myInfo.getPkId());
                levelExplain.putExtra("levelType", "userlevel");
                levelExplain.putExtra("url", explainInfo.getString("userlevel",null));
                UsersHomeActivity.this.startActivity(levelExplain);
            }
        });

        linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent levelExplain = new Intent(UsersHomeActivity.this, UserLevelExplainActivity.class);
                levelExplain.putExtra("upkid",myInfo.getPkId());
                levelExplain.putExtra("levelType", "expertlevel");
                levelExplain.putExtra("url", explainInfo.getString("expertlevel",null));
                UsersHomeActivity.this.startActivity(levelExplain);
            }
        });
        // Requests the viewed user's collection with empty size and page values. The loader shown
        // here is dismissed in that request's callbacks.
        LoadingDialog.LoadingShow(UsersHomeActivity.this);
        getMyCigarListRequest(fupkId,"","");
    }

    /**
     * Builds the cigar carousel from myCigarBoxBeans and myCigarBoxbean, which
     * getMyCigarListRequest has just refilled. Each call creates a new adapter and layout manager
     * on the same RecyclerView.
     */
    private void initUserCigarData(){


        relative_usercigarbox = findViewById(R.id.relative_mycigarbox);
        // Hidden first and shown again below only when the response held at least one real cigar.
        relative_usercigarbox.setVisibility(View.GONE);

        tv_usercigarnum = findViewById(R.id.tv_usercigarnum);
        img_usercigar = findViewById(R.id.img_usercigar);
        tv_usercigarname = findViewById(R.id.tv_usercigarname);
        tv_usercigarename = findViewById(R.id.tv_usercigarename);
        tv_usercigartime = findViewById(R.id.tv_usercigartime);

        recycler_mycigar = findViewById(R.id.recycler_mycigar);

        adapter = new MyCigarBoxAdapter(R.layout.item_cigarbox,myCigarBoxBeans);
        // Horizontal carousel from the azoft library, built with its second constructor argument
        // set to true. The zoom post-layout listener and the center scroll listener from the same
        // library are attached next.
        CarouselLayoutManager manager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);

        recycler_mycigar.setAdapter(adapter);
        recycler_mycigar.setLayoutManager(manager);
        recycler_mycigar.setHasFixedSize(true);

        manager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        // Scroll listeners are cleared before one is added because this method runs again on every
        // profile reload. Without this, CenterScrollListener instances would pile up on the same
        // RecyclerView.
        recycler_mycigar.clearOnScrollListeners();
        recycler_mycigar.addOnScrollListener(new CenterScrollListener());

        // Called from getMyCigarListRequest, the list always holds at least the placeholder, so
        // the carousel is allowed to show every tile.
        if(myCigarBoxBeans.size()>0){
            manager.setMaxVisibleItems(myCigarBoxBeans.size());
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tiles with a cigar open that entry's detail page by its pkId. The null-cigar
                // placeholder opens the full collection page for this user instead.
                if(myCigarBoxBeans.get(position).getCigar()!=null) {
                    Intent intent = new Intent(UsersHomeActivity.this, MyCigarBoxDetailActivity.class);
                    intent.putExtra("cPkid", myCigarBoxBeans.get(position).getPkId());
                    intent.putExtra("uPkid", fupkId);
                    intent.putExtra("boxUserName", userData.getUserInfo().get(0).getNickName());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(UsersHomeActivity.this, AllCigarCollectActivity.class);
                    intent.putExtra("uPkid", fupkId);
                    intent.putExtra("boxUserName", userData.getUserInfo().get(0).getNickName());
                    startActivity(intent);
                }
            }
        });

        manager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(final int position) {
                // Position -1 means no centered item and is ignored.
                if (-1 != position) {

                    // Only positions below the real data size update the counter. With 4 cigars,
                    // centering position 2 shows 3 as the first number. The placeholder at
                    // position 4 leaves the text as it was.
                    for(int i=0;i<myCigarBoxbean.getData().size();i++){

                        if(i==position){
                            tv_usercigarnum.setText(String.format(getResources().getString(R.string.text_collectcigarnum),i+1,userData.getUserInfo().get(0).getAllCigarCollectNum()));
                        }
                    }
                }
            }
        });

        if(myCigarBoxbean.getData().size()>0){
            relative_usercigarbox.setVisibility(View.VISIBLE);
            cigatrPosition = 0;
        }else {
            relative_usercigarbox.setVisibility(View.GONE);
        }
        // The first number is cigatrPosition plus one and the second is the user's
        // getAllCigarCollectNum. After a reload this shows 1 of that total.
        tv_usercigarnum.setText(String.format(getResources().getString(R.string.text_collectcigarnum),cigatrPosition+1, userData.getUserInfo().get(0).getAllCigarCollectNum()));
    }

    /**
     * Finds the entry's index in the parsed data list and shows index plus one over that list's
     * size. For example, the third of 5 cigars gives 3 and 5. An entry not in the list, such as
     * the placeholder, gives 0.
     */
    public void getCigarIndex(MyCigarBoxBean.MyCigarInfo dataBean){

        int posit = myCigarBoxbean.getData().indexOf(dataBean);
        tv_usercigarnum.setText(String.format(getResources().getString(R.string.text_collectcigarnum),posit+1,myCigarBoxbean.getData().size()));
    }

    /**
     * POSTs user/focesUser with focesType 0 to follow or 1 to unfollow. On success it updates the
     * viewer's count and the application's followed list here, then reloads the profile so the
     * button matches the server.
     */
    private void addFocusUserRequest(final int focusType, final String upkId, final String fupkId){

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("focesType",focusType+""));
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("fupkId",fupkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/focesUser", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String body) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if(code==0){
                        // This is the viewer's own follow count from mUserInfo, not the viewed
                        // user's. It is stored back as a string, so "10" becomes "9" on unfollow
                        // and "11" on follow.
                        final int focesNum = Integer.parseInt(mUserInfo.getFocesNum());
                        // A nonzero type is treated as unfollow and zero as follow, so the follow
                        // branch's own zero check below always holds.
                        if(focusType != 0){
                            FocusType = 0;
                            mUserInfo.setFocesNum(focesNum-1+"");
                            // The loop walks a copy of the list while removing from the original.
                            // Removing during iteration over the original list would throw
                            // ConcurrentModificationException. Every entry with a matching pkId is
                            // removed.
                            for(UserBean.UserInfo userInfo:new ArrayList<>(cigarApplication.getMyFocusPeople())){
                                if(userInfo.getPkId().equals(fupkId)){
                                    cigarApplication.getMyFocusPeople().remove(userInfo);
                                }
                            }
                            isFocus = false;
                            Toast.makeText(UsersHomeActivity.this, getResources().getString(R.string.text_cancelfocussuccess),Toast.LENGTH_LONG).show();

                        }else if(focusType == 0){
                            mUserInfo.setFocesNum(focesNum+1+"");
                            // Adds the viewed user's current entry from userData to the
                            // application's followed list.
                            cigarApplication.getMyFocusPeople().add(userData.getUserInfo().get(0));
                            Toast.makeText(UsersHomeActivity.this, getResources().getString(R.string.text_focussuccess),Toast.LENGTH_LONG).show();
                            FocusType = 1;
                            // isFocus is true only if the remark menu found this user followed
                            // earlier in the session. When it is, the remark editor opens straight
                            // after the follow.
                            if(isFocus){
                                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                final View dialogView = inflater.inflate(R.layout.dialog_edittext, null);
                                final EditText et = dialogView.findViewById(R.id.et_setremark);
                                if(userData.getUserInfo().get(0).getRemark()!=null&&!userData.getUserInfo().get(0).getRemark().equals("")){
                                    et.setText(userData.getUserInfo().get(0).getRemark());
                                }
                                et.setVisibility(View.VISIBLE);
                                TextView tv_focus = dialogView.findViewById(R.id.tv_focus);
                                tv_focus.setVisibility(View.GONE);
                                new AlertDialog.Builder(UsersHomeActivity.this)
                                        .setTitle(R.string.text_setremark)
                                        .setIcon(null)
                                        .setView(dialogView)
                                        .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                String remark = et.getText().toString().trim();
                                                LoadingDialog.LoadingShow(UsersHomeActivity.this);
                                                publishUserRemarkRequest(mUserInfo.getPkId(),fupkId,remark);
                                            }

                                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//添加返回按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {//响应事件
                                        dialog.dismiss();
                                    }

                                }).show();
                            }
                        }
                        // Runs after either branch, so initUserData rebinds the button and
                        // FocusType from fresh server data and reloads the collection.
                        refreshUserInfoData();
                    }else if(code==-1){
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if(code==-3){
                        String error = jsonObject.getString("error");
                        Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }

    /**
     * POSTs cigar/queryCollectOnPage for the given user id with the given size and page values. On
     * success it refills the carousel list and calls initUserCigarData. Other codes leave the
     * previous carousel untouched.
     */
    private void getMyCigarListRequest(String upkId,String size,String page){

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("size",size));
        params.add(new OkHttpUtils.Param("page",page));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/queryCollectOnPage", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String body) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if(code==0){
                        // Unlike the profile response, data is wrapped without array brackets, so
                        // it must already be a JSON array for MyCigarBoxBean to parse.
                        String data = "{\"data\":"+jsonObject.getString("data")+"}";
                        Gson gson = new Gson();
                        myCigarBoxbean = gson.fromJson(data,MyCigarBoxBean.class);
                        // myCigarBoxBeans, which is the same list the adapter is built on, is
                        // refilled from the latest response on every profile reload.
                        myCigarBoxBeans.clear();
                        if(myCigarBoxbean.getData().size()>0){
                            myCigarBoxBeans.addAll(myCigarBoxbean.getData());
                        }
                        // The placeholder is appended after the real entries, even when there are
                        // none. The carousel therefore always has a final tile that leads to the
                        // full collection page.
                        MyCigarBoxBean.MyCigarInfo myCigarInfo = new MyCigarBoxBean.MyCigarInfo();
                        myCigarInfo.setCigar(null);
                        myCigarBoxBeans.add(myCigarBoxBeans.size(),myCigarInfo);
                        initUserCigarData();
                    }else if(code==-1){
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if(code==-3){
                        String error = jsonObject.getString("error");
                        Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }

    /**
     * POSTs user/shieldUser with the viewer, the target and shieldType "0" to shield or "1" to
     * undo. On a successful undo it opens the shield list, passing the viewed user's entry as JSON
     * under "userdata".
     */
    private void ShieldUserRequest(String upkId,String supkId,final String shieldType){

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("supkId",supkId));
        params.add(new OkHttpUtils.Param("shieldType",shieldType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/shieldUser", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String body) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if(code==0){

                        if(shieldType.equals("0")){
                            Toast.makeText(UsersHomeActivity.this, getResources().getString(R.string.text_shieldsuccess),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this, getResources().getString(R.string.text_cancelsuccess),Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(UsersHomeActivity.this,ShieldUserListActivity.class);
                            Gson gson = new Gson();
                            intent.putExtra("userdata",gson.toJson(userData.getUserInfo().get(0)));
                            startActivity(intent);
                        }
                    }else if(code==1007){
                        Toast.makeText(UsersHomeActivity.this, getResources().getString(R.string.text_collected),Toast.LENGTH_LONG).show();
                    }else if(code==-1){
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if(code==-3){
                        String error = jsonObject.getString("error");
                        Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }

    /**
     * Public chat entry that repeats the chat button's logic from initUserData. It reads userData
     * index 0 with no guard, so it assumes the profile has loaded.
     */
    public void toChat(View view){
        final UserBean.UserInfo myContent = userData.getUserInfo().get(0);
        final String targetId = myContent.getPkId();
        JMessageClient.getUserInfo(targetId, "", new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo info) {
                if (responseCode == 898002) {
                    Toast.makeText(UsersHomeActivity.this,"对方暂未开通聊天功能！", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    if(myContent.getRemark()!=null&&!myContent.getRemark().equals("")){
                        intent.putExtra("conv_title", myContent.getRemark());
                    }else {
                        intent.putExtra("conv_title", myContent.getNickName());
                    }
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("targetAppKey", "");
                    intent.setClass(UsersHomeActivity.this, JMChatActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * False until a profile response with at least one user entry has been parsed. The menu
     * actions use it to avoid reading index 0 of a missing or empty list.
     */
    private boolean hasUserData(){
        return userData != null && userData.getUserInfo() != null && !userData.getUserInfo().isEmpty();
    }

    /**
     * Shows the loader and re-requests the profile for the same two ids. The success path rebuilds
     * the header and the carousel.
     */
    private void refreshUserInfoData(){

        LoadingDialog.LoadingShow(UsersHomeActivity.this);
        getUserDataRequest(upkId,fupkId);
    }

    public void setPostContent_item(PostContentBean.ContentBean postContent_item) {
        this.postContent_item = postContent_item;
    }

    /**
     * Fills shareTitle and shareContext from postContent_item and asks shareUtil for a deep link.
     * msgType "1" uses the "articleContent" kind and a summary taken from the HTML. Other types
     * use "postContent", the first 50 characters, and a title naming the post's author.
     */
    public void getPicAndShare(int shareTo){

        this.shareTo = shareTo;
        if(postContent_item.getMsgType().equals("1")){
            shareTitle = postContent_item.getTitle();
            List<String> fileData = new ArrayList<>();
            // Collects each attached file's network URL. These are used only to spot image blocks
            // in the HTML.
            for(int i=0;i<postContent_item.getFileUrls().size();i++){
                fileData.add(postContent_item.getFileUrls().get(i).getNetUrl());
            }
            // Newlines are removed before matching, because the image-block pattern below contains
            // none.
            String content = postContent_item.getContent().replaceAll("\n","").trim();
            String article = "";
            if(content.contains("<html>")){

                if(content.contains("<p>")){

                    for(int i=0;i<fileData.size();i++){

                        // Each image's HTML block, which closes and reopens a paragraph, is
                        // replaced with the text_pictext string. Inline images then read as text
                        // in the summary.
                        String pictureBlock = String.format("</p><div class='div_img' align='center'> <img src='%s'/> </div><p>",fileData.get(i)).trim();
                        if(content.contains(pictureBlock)){
                            content = content.replace(pictureBlock,getResources().getString(R.string.text_pictext));
                        }
                    }
                    // Keeps the text after the first "<p>". Content that has "<html>" but no "<p>"
                    // leaves article empty, so shareContext becomes an empty string.
                    article = content.substring(content.indexOf("<p>")+3);
                    int finisPosition = article.indexOf("</p></body></html>");
                    String summary = "";
                    // Example: "<html><body><p>Hello</p></body></html>" gives the article
                    // "Hello</p></body></html>". The end marker sits at index 5, which is below
                    // 50, and the last "</p>" is also at index 5, so the summary is "Hello". When
                    // the marker is at 50 or later, the first 50 characters are taken as they are.
                    if((finisPosition>=0?finisPosition:article.length())>=50){
                        summary = article.substring(0,50);
                    }else {
                        if(article.lastIndexOf("</p>")<50){
                            summary = article.substring(0,article.lastIndexOf("</p>"));
                        }
                    }
                    article = summary;
                }
            }else {
                // Plain content keeps the text after the first "&", so "a&b" becomes "b". Without
                // an "&" the whole content is kept.
                int ampIndex = content.indexOf("&");
                article = ampIndex >= 0 ? content.substring(ampIndex + 1) : content;
            }
            shareContext = article;
            shareUtil.shareDeepLink("articleContent",postContent_item.getPkId());
        }else {
            String contextStr = postContent_item.getContent();
            // For example, a 120-character post shares its first 50 characters, and a 30-character
            // post is shared whole.
            if(contextStr.length()>50){
                shareContext = contextStr.substring(0,50);
            }else {
                shareContext = contextStr;
            }
            shareTitle = String.format(getResources().getString(R.string.text_tosharepost),postContent_item.getCigarUser().getNickName());
            shareUtil.shareDeepLink("postContent",postContent_item.getPkId());
        }
    }

    /**
     * Reads the deep link from shareUtil, so it must run after getPicAndShare has requested one.
     * It then dispatches on shareTo: 0 forwards in-app, 1 and 2 go to WXShare, 3 to QQ, 4 to
     * Qzone. Any other value does nothing.
     */
    public void getShareUrl(){

        deepLink = shareUtil.getDeepLinkUrl();
        switch (shareTo){
            case 0:

                // Forwarding is allowed when canTurn is "0" or when the viewer wrote the post.
                // Otherwise only a notice dialog is shown.
                if(postContent_item.getCanTurn().equals("0")) {

                    String postData = new Gson().toJson(postContent_item);
                    Intent intent_transpond = new Intent(UsersHomeActivity.this, PublishPostActivity.class);
                    intent_transpond.putExtra("fromActivity","transpond");
                    intent_transpond.putExtra("msgData", postData);
                    startActivity(intent_transpond);
                }else if(mUserInfo.getPkId().equals(postContent_item.getCigarUser().getPkId())) {
                    String postData = new Gson().toJson(postContent_item);
                    Intent intent_transpond = new Intent(UsersHomeActivity.this, PublishPostActivity.class);
                    intent_transpond.putExtra("fromActivity","transpond");
                    intent_transpond.putExtra("msgData", postData);
                    startActivity(intent_transpond);
                }else {
                    new AlertDialog.Builder(UsersHomeActivity.this)
                            .setTitle(null)
                            .setMessage(R.string.text_notturn)
                            .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            }).show();
                }

                break;
            case 1:
                // Case 1 passes 1 and case 2 passes 0 as WXShare.shareContextUrl's first argument.
                // Both send the same link, title and summary.
                WXShare.shareContextUrl(1,UsersHomeActivity.this,deepLink,shareTitle,shareContext);
                break;
            case 2:
                WXShare.shareContextUrl(0,UsersHomeActivity.this,deepLink,shareTitle,shareContext);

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
     * Sends a default QQ share of the title, summary and deep link. The image URL and app name
     * come from the share preferences under "imageUrl" and "title", and are null if those keys are
     * absent.
     */
    private void shareToQQ() {
        Bundle params = new Bundle();
        SharedPreferences shareInfo = cigarApplication.getShareInfo();
        String appName = shareInfo.getString("title",null);
        String imageUrl = shareInfo.getString("imageUrl",null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY,  shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,  deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        // This flag is the only difference from shareToQzone's bundle. Here the Qzone item is
        // hidden, while shareToQzone sets the auto-open flag instead.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        doShareToQQ(params);
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone() {
        Bundle params = new Bundle();
        SharedPreferences shareInfo = cigarApplication.getShareInfo();
        String appName = shareInfo.getString("title",null);
        String imageUrl = shareInfo.getString("imageUrl",null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        doShareToQQ(params);
    }
    /**
     * Both QQ paths end here. Only a completed share shows a toast, since errors and cancels fall
     * through to BaseUiListener's empty methods.
     */
    private void doShareToQQ(Bundle params) {
        CigarApplication.mTencent.shareToQQ(UsersHomeActivity.this, params, new BaseUiListener(){
            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.share_success),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empty IUiListener implementation that lets doShareToQQ override onComplete alone.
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

    // Forwards the result to the Tencent SDK so its share callbacks are delivered
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mTencent is a static field on CigarApplication, and it is only called when it has been
        // set.
        if (CigarApplication.mTencent != null) {
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }



    @Override
    protected void onResume() {
        // Registered on each resume and unregistered on each pause, so WXShare's callbacks are
        // tied to this page being in the foreground. onDestroy unregisters once more.
        super.onResume(); wxShare.register();
    }
    @Override
    protected void onPause() {
        super.onPause(); wxShare.unregister();
    }

    /**
     * POSTs user/frozenUser with the operator id, the target id and setType. A success only shows
     * a toast; the page is not reloaded.
     */
    private void frozenUserRequest(String opUpkId,String upkId,String setType){

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("op_upkId",opUpkId));
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("setType",setType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/frozenUser", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String body) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if(code==0){
                        Toast.makeText(UsersHomeActivity.this, "操作成功！",Toast.LENGTH_LONG).show();
                    }else if(code==-1){
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if(code==-3){
                        String error = jsonObject.getString("error");
                        Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }

    /**
     * POSTs msg/deleteUserAllMsgComment with the viewer id and a target id. The response is
     * handled with the same code table as the other requests.
     */
    private void delUserCommentRequest(String upkId,String dupkId){

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("dupkId",dupkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteUserAllMsgComment", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String body) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if(code==0){
                        Toast.makeText(UsersHomeActivity.this, "操作成功！",Toast.LENGTH_LONG).show();
                    }else if(code==-1){
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if(code==-3){
                        String error = jsonObject.getString("error");
                        Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UsersHomeActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(UsersHomeActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }

    @Override
    protected void onDestroy() {
        // noSelect is replaced with a new empty list before the WXShare listener is unregistered
        // and the activity is torn down.
        noSelect = new ArrayList<>();
        wxShare.unregister();
        super.onDestroy();
    }

    /**
     * Returns this activity typed as UsersHomeActivity, so callers get the concrete type and can
     * reach its public methods and fields.
     */
    public UsersHomeActivity getContext(){
        return UsersHomeActivity.this;
    }
}
