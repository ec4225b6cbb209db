/*
 * Shows one post with its paged comments and lets the signed-in viewer like, collect, forward,
 * share, follow, comment, reply and manage it. setRootView requests the post when the viewer is
 * logged in; the success callback parses it into myPostContent and calls initView, which builds
 * the list, the header and the bottom bar and then fills them. Refresh, load-more, comment posting
 * and getResponseData share the paging state in commentPage, loadType and laudNum. Sharing takes
 * two steps: getPicAndShare picks the target, title and summary and asks shareUtil for a deep
 * link, and getShareUrl later sends that link. showCommentPoputWindow must open the input before
 * mentions are added or text is sent.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.emotion.utils.SpanStringUtils;
import cigar.jjw.com.cigarvip.homepage.adapter.MyCommentQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.FileUrlsBean;
import cigar.jjw.com.cigarvip.homepage.bean.PostCommentBean;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.GlideOptions;
import cigar.jjw.com.cigarvip.homepage.util.MyPostStyleUtils;
import cigar.jjw.com.cigarvip.homepage.util.ShieldUserOrPostPopupWindow;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.TextDrawable;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.SharePopDialog;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.activity.MyFocusOnPeopleActivity;
import cigar.jjw.com.cigarvip.mine.activity.ShieldPostListActivity;
import cigar.jjw.com.cigarvip.mine.utils.UserHomePopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import com.tencent.connect.share.QQShare;
import org.json.JSONObject;

/**
 * Relies on BaseActivity calling setRootView and initWidght. Most listeners that touch the view
 * fields below are registered inside initView or the builders it calls, so they exist only once a
 * post has loaded.
 */
public class PostContentActivity extends BaseActivity {

    /**
     * fromActivity comes from the intent extra. The value "shield" turns the third menu action
     * into unshielding and changes what a successful post shield does. content, nickName and
     * dupkId describe the comment being replied to: a row tap sets them, showCommentPoputWindow
     * shows nickName and content, and the reply is sent against dupkId.
     */
    private String fromActivity = "", content, nickName, dupkId;
    private ImageView img_judgeicon, img_focusstatus, img_postcontentHead;
    private TextView tv_postcontentName, tv_postcontentTime, tv_postcontentContent, tv_focusstatus,
            tv_postcontentTrunNum, tv_postcontentCommentNum, tv_postcontentLikeNum, tv_addfocus, tv_addfocusline, et_footercomment, tv_msglocation;
    /**
     * frame_postcomment is the comment input overlay. It and linear_postcontentbottom take turns:
     * whenever one is made visible in this class, the other is hidden.
     */
    private FrameLayout frame_mainpage_comment, frame_mainpage_transpond, frame_mainpage_like, frame_mainpage_collect, frame_postcomment;
    private TextView tv_mainpagecommentnum, tv_mainpagelikenum, tv_mainpagecollectnum, tv_mainpagetranspondnum, tv_readnum, tv_userlevel;
    private EditText et_commentcontent;
    /**
     * Header and bottom-bar containers, found in addHeadertToPostContent and initView.
     * linear_postcontentheader also serves as the marker onRestart checks to tell whether the
     * screen has been built.
     */
    private LinearLayout linear_msglocation, linear_userinfotouserhome, linear_focusstatus, linear_mainpagelistscore, linear_readnum, linear_postcontentpop,
            linear_postcontentheader, linear_postcontentbottom,
            linear_postcomment, linear_postcontent_type, linear_username;
    private ImageButton tv_postmore;
    private RelativeLayout item_postcontent, linear_postcontentparent;
    private ImageView img_mainpage_comment, img_sex, img_mainpage_like, img_mainpage_collect;
    private Button btn_commentdel, btn_commentreply, btn_cancel;
    /**
     * Built anew by each showMorePopupWindow call. Its three listeners dismiss it before acting.
     */
    private PopupWindow mMorePopWindow;
    /**
     * Sent as the "laudNum" parameter of every comment query. It starts empty, and each later
     * assignment sets it to Integer.MAX_VALUE as text, "2147483647".
     */
    private String laudNum = "";
    /**
     * Page size sent as "size". getResponseData does not compare it with the number of rows
     * received and treats only an empty page as the end of the list.
     */
    private String commentSize = "10";
    /**
     * commentPage is the page index the next query asks for. getResponseData adds one per
     * non-empty page, and refresh, posting and the end of the list set it back to 0. delPosition
     * holds the row index chosen for deletion and is read by the success callback of
     * commentDeteleRequest.
     */
    private int commentPage = 0, delPosition;
    /**
     * "ONREFRESH" makes getResponseData replace the rows, and "ONLOADMORE" makes it append. It is
     * set just before each comment query.
     */
    private String loadType = "";
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recycler_postcontentlist;
    /**
     * Rows handed to the adapter through replaceData. getResponseData swaps in a new list instance
     * on a refresh that returns rows.
     */
    private List<PostCommentBean.PostComment> myPostCommentList;
    /**
     * Created in onCreate and attached to the RecyclerView in initView. The post itself is shown
     * as this adapter's header view.
     */
    private MyCommentQuickAdapter myCommentAdapter;
    private CigarApplication cigarApplication;
    private UserBean.UserInfo mUserInfo;
    /**
     * Post detail parsed by MyPostDataRequest and null until then. Every view builder reads it,
     * and the like, collect and remark callbacks write back into it, so it is this screen's local
     * record of the post's state.
     */
    private PostContentBean.ContentBean myPostContent;
    /**
     * Post id from the "mpkId" extra, used for the detail request, every comment query and the
     * read report.
     */
    private String mPkId = "";
    /**
     * Last comment page parsed in onPostCommentRequest, with the response array wrapped as its
     * data list.
     */
    private PostCommentBean myPostComment;
    private MyPostStyleUtils myPostStyleUtils;
    private TagFlowLayout mainpage_cigartastenametab;
    private ShieldUserOrPostPopupWindow mShieldPopupWindow;
    private EmotionMainFragment emotionMainFragment;
    /**
     * 1 when the header shows the followed state, 0 when it shows the add-follow state, and -1
     * before addData has run. The follow button sends it as focesType, and addFocusUserRequest
     * flips it on success.
     */
    private int FocusType = -1;
    /**
     * Author profile from getUserDataRequest, holding a single user in its list. It is null until
     * that request succeeds.
     */
    private UserBean userData;
    /**
     * Share state: getPicAndShare fills shareTitle and shareContext, getShareUrl fills deepLink
     * from shareUtil, and the QQ and Qzone builders read all three.
     */
    public String deepLink = "", shareTitle = "", shareContext = "";
    private CigarShareUtil shareUtil;
    private WXShare wxShare;
    /**
     * Share target chosen in getPicAndShare. 0 forwards inside the app, 1 and 2 go to WXShare, 3
     * to QQ and 4 to Qzone. -1 or any other value makes getShareUrl do nothing.
     */
    public int shareTo = -1;
    /**
     * Users mentioned in the text being written. getAitePeople adds to it and refuses a user
     * already present, and UpLoadPostCommentString drops users whose mention text was deleted.
     */
    private List<UserBean.UserInfo> myAiteUserInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built from whatever myPostCommentList and cigarApplication hold at this
        // point, both of which setRootView assigns. initView attaches this instance and adds the
        // header to it, so it must exist before a post response is handled.
        myCommentAdapter = new MyCommentQuickAdapter(R.layout.item_postcontentcomment, myPostCommentList, cigarApplication);

    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_post_content);
        setActivity(this, 1);
        cigarApplication = (CigarApplication) getApplication();
        shareUtil = new CigarShareUtil(this, "PostContentActivity", cigarApplication);
        mUserInfo = cigarApplication.getUserInfo();
        myPostStyleUtils = new MyPostStyleUtils(cigarApplication, null);
        wxShare = new WXShare(this);
        // Listener for WXShare results. Each outcome only shows a toast with the matching message.
        wxShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
            }
        });
        // The comment bean and list are reset before any request can fill them.
        myPostComment = new PostCommentBean();
        myPostCommentList = new ArrayList<>();
        // listType is only passed on to ReportPostActivity. fromActivity switches the shield menu
        // behaviour, and mpkId names the post to show.
        listType = getIntent().getIntExtra("listType", 0);
        fromActivity = getIntent().getStringExtra("fromActivity");
        mPkId = getIntent().getStringExtra("mpkId");

        // Logged-out viewers get LoginActivity without this screen finishing. Coming back runs
        // onRestart, which loads the post if the viewer is then logged in.
        if (cigarApplication.getIsLogin()) {
            LoadingDialog.LoadingShow(this);
            MyPostDataRequest(mPkId);
        } else {
            Intent mIntent = new Intent(this, LoginActivity.class);
            mIntent.putExtra("fromActivity", "PostContentActivity");
            startActivity(mIntent);
        }
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_postdetail));
        setTitleBack(true, 0);
        setRightBtn("more", "PostContentActivity");

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            if (OnMultiClickListener.isFastClick()) {
                return;
            }
            finish();
        }
    }

    /**
     * linear_postcontentheader stays null until initView has run, so coming back from login loads
     * the post once. A restart after the screen is built does not fetch it again, and one that
     * finds the user still logged out closes the screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (cigarApplication.getIsLogin()) {
            mUserInfo = cigarApplication.getUserInfo();
            if (linear_postcontentheader == null) {
                LoadingDialog.LoadingShow(this);
                MyPostDataRequest(mPkId);
            }
        } else {
            finish();
        }
    }

    /**
     * Builds the screen for the loaded post, so myPostContent and mUserInfo must be set. The order
     * matters: addHeadertToPostContent must inflate the header before addData fills it, and
     * addBottomView must create the bar views that the like and collect handlers use. The method
     * ends by reporting the read with readNumRequest.
     */
    private void initView() {
        linear_postcontentparent = findViewById(R.id.linear_postcontentparent);
        linear_postcontentbottom = findViewById(R.id.linear_postcontentbottom);
        linear_postcontentpop = findViewById(R.id.linear_postcontentpop);
        // The row action sheet and the comment input start hidden, with the bottom bar shown.
        linear_postcontentpop.setVisibility(View.GONE);
        btn_commentdel = findViewById(R.id.btn_commentdel);
        btn_commentreply = findViewById(R.id.btn_commentreply);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                linear_postcontentpop.setVisibility(View.GONE);
            }
        });
        frame_postcomment = findViewById(R.id.frame_postcomment);
        linear_postcomment = findViewById(R.id.linear_postcomment);
        frame_postcomment.setVisibility(View.GONE);
        linear_postcontentbottom.setVisibility(View.VISIBLE);
        // A tap that lands on the overlay itself closes the input and brings the bar back.
        frame_postcomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                frame_postcomment.setVisibility(View.GONE);
                linear_postcontentbottom.setVisibility(View.VISIBLE);
            }
        });
        mSwipeRefreshLayout = findViewById(R.id.postcomment_swiperefreshlayout);
        mSwipeRefreshLayout.setEnableRefresh(true);
        mSwipeRefreshLayout.setEnableLoadmore(true);
        recycler_postcontentlist = (RecyclerView) findViewById(R.id.recycler_postcontentlist);
        // Prepares refresh state and asks for page 0 before the adapter is attached. The rows
        // appear when getResponseData hands them to the adapter.
        laudNum = String.valueOf(Integer.MAX_VALUE);
        LoadingDialog.LoadingShow(this);
        loadType = "ONREFRESH";
        commentPage = 0;
        onPostCommentRequest(mPkId, commentSize, commentPage, laudNum, mUserInfo.getPkId());
        recycler_postcontentlist.setAdapter(myCommentAdapter);
        recycler_postcontentlist.addItemDecoration(new SpaceItemDecoration(10, 0, 0, 0));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_postcontentlist.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myCommentAdapter.notifyDataSetChanged();
        // Row taps branch three ways. On the viewer's own comment the sheet offers delete only.
        // Viewers whose user type is "4" get both delete and reply. Anyone else goes straight to
        // the reply input. The position is used directly as the index into myPostCommentList.
        myCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (OnMultiClickListener.isFastClick()) {
                    return;
                }
                // Ownership is decided by comparing the comment author's id with the viewer's id.
                if (myPostCommentList.get(position).getCigarUser().getPkId().equals(mUserInfo.getPkId())) {
                    linear_postcontentpop.setVisibility(View.VISIBLE);
                    btn_commentreply.setVisibility(View.GONE);
                    btn_commentdel.setVisibility(View.VISIBLE);
                    btn_commentdel.setText("删除");
                    // The delete listener is set again on each tap so that it captures this tap's
                    // position.
                    btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            delPosition = position;
                            LoadingDialog.LoadingShow(PostContentActivity.this);
                            // The branch condition makes the comment author's id, sent as upkId,
                            // equal to the viewer's own id here.
                            commentDeteleRequest(myPostCommentList.get(position).getCigarUser().getPkId(), myPostCommentList.get(position).getPkId());
                            linear_postcontentpop.setVisibility(View.GONE);
                        }
                    });
                } else if (mUserInfo.getUserType().equals("4")) {
                    linear_postcontentpop.setVisibility(View.VISIBLE);
                    btn_commentreply.setVisibility(View.VISIBLE);
                    btn_commentdel.setVisibility(View.VISIBLE);
                    btn_commentdel.setText("管理员删除");
                    btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            delPosition = position;
                            LoadingDialog.LoadingShow(PostContentActivity.this);
                            // This branch sends the viewer's id with the comment id, while the
                            // own-comment delete sends the comment author's id.
                            commentDeteleRequest(mUserInfo.getPkId(), myPostCommentList.get(position).getPkId());
                            linear_postcontentpop.setVisibility(View.GONE);
                        }
                    });
                    btn_commentreply.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // The reply target fields are captured before the input opens, because
                            // showCommentPoputWindow reads them.
                            nickName = myPostCommentList.get(position).getCigarUser().getNickName();
                            content = myPostCommentList.get(position).getContent();
                            dupkId = myPostCommentList.get(position).getPkId();
                            // Passing the row view makes initEmotionMainFragment scroll the list
                            // so the row sits above the input.
                            showCommentPoputWindow(2, view, position);
                            linear_postcontentpop.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // No sheet is shown on this path. The sheet is hidden and the reply input
                    // opens directly.
                    btn_commentdel.setVisibility(View.GONE);
                    btn_commentreply.setVisibility(View.VISIBLE);
                    nickName = myPostCommentList.get(position).getCigarUser().getNickName();
                    content = myPostCommentList.get(position).getContent();
                    dupkId = myPostCommentList.get(position).getPkId();
                    showCommentPoputWindow(2, view, position);
                    linear_postcontentpop.setVisibility(View.GONE);
                }

            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout mRefreshLayout) {
                // Refresh resets paging and re-enables load-more, which the end of the list may
                // have disabled. finishRefresh stops the pull animation at once, and the loading
                // dialog stays until the response arrives.
                loadType = "ONREFRESH";
                mSwipeRefreshLayout.setEnableLoadmore(true);
                laudNum = String.valueOf(Integer.MAX_VALUE);
                commentPage = 0;
                onPostCommentRequest(mPkId, commentSize, commentPage, laudNum, mUserInfo.getPkId());
                mRefreshLayout.finishRefresh();

                LoadingDialog.LoadingShow(PostContentActivity.this);
            }

        });
        mSwipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout mRefreshLayout) {
                // Load-more asks for commentPage, which getResponseData advanced after the last
                // non-empty page. For example, after a refresh that returned rows, commentPage is
                // 1 and page 1 is requested.
                loadType = "ONLOADMORE";
                onPostCommentRequest(mPkId, commentSize, commentPage, laudNum, mUserInfo.getPkId());
                LoadingDialog.LoadingShow(PostContentActivity.this);
                mRefreshLayout.finishLoadmore();

            }


        });
        addHeadertToPostContent();
        addBottomView();
        addData();
        readNumRequest(myPostContent.getPkId());

    }


    /**
     * Removes one row after a successful delete, then passes the same list to replaceData so the
     * adapter's data matches it. notifyItemRangeChanged refreshes the rows from the gap onward so
     * their bound positions stay current.
     */
    public void removeList(int position) {
        myPostCommentList.remove(position);
        myCommentAdapter.notifyItemRemoved(position);
        myCommentAdapter.notifyItemRangeChanged(position, myPostCommentList.size());
        myCommentAdapter.replaceData(myPostCommentList);
    }

    /**
     * Starts the author profile request, inflates the post header and adds it to the adapter as a
     * header view, then caches the views addData fills. Setting linear_postcontentheader here is
     * what onRestart tests. The score, taste tags and read-count sections start hidden, and
     * addData shows the ones that apply.
     */
    private void addHeadertToPostContent() {
        getUserDataRequest(mUserInfo.getPkId(), myPostContent.getCigarUser().getPkId());
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linear_postcontentheader = (LinearLayout) mInflater.inflate(R.layout.item_postcontentheader, null);
        myCommentAdapter.addHeaderView(linear_postcontentheader);
        linear_postcontentheader.findViewById(R.id.postbottomline).setVisibility(View.GONE);
        item_postcontent = linear_postcontentheader.findViewById(R.id.item_postcontent);
        linear_postcontent_type = item_postcontent.findViewById(R.id.linear_contenttype);
        linear_userinfotouserhome = item_postcontent.findViewById(R.id.linear_userinfotouserhome);
        tv_postmore = item_postcontent.findViewById(R.id.tv_postmore);
        // Made visible here and hidden again in addData.
        tv_postmore.setVisibility(View.VISIBLE);
        tv_readnum = linear_postcontentheader.findViewById(R.id.tv_readnum);
        linear_readnum = linear_postcontentheader.findViewById(R.id.linear_readnum);
        linear_readnum.setVisibility(View.GONE);
        img_postcontentHead = item_postcontent.findViewById(R.id.img_posthead);
        img_judgeicon = item_postcontent.findViewById(R.id.img_judgeicon);
        img_sex = item_postcontent.findViewById(R.id.img_sex);
        tv_postcontentName = item_postcontent.findViewById(R.id.tv_postname);
        linear_mainpagelistscore = item_postcontent.findViewById(R.id.linear_mainpagelistscore);
        linear_mainpagelistscore.setVisibility(View.GONE);
        mainpage_cigartastenametab = item_postcontent.findViewById(R.id.mainpage_cigartastenametab);
        mainpage_cigartastenametab.setVisibility(View.GONE);
        tv_postcontentTime = item_postcontent.findViewById(R.id.tv_posttime);
        tv_postcontentContent = item_postcontent.findViewById(R.id.tv_postword);
        tv_postcontentTrunNum = linear_postcontentheader.findViewById(R.id.btn_postcontent_transpond);
        tv_postcontentCommentNum = linear_postcontentheader.findViewById(R.id.btn_postcontent_comment);
        tv_postcontentLikeNum = linear_postcontentheader.findViewById(R.id.btn_postcontent_like);
        linear_focusstatus = linear_postcontentheader.findViewById(R.id.linear_focusstatus);
        tv_focusstatus = linear_postcontentheader.findViewById(R.id.tv_focusstatus);
        img_focusstatus = linear_postcontentheader.findViewById(R.id.img_focusstatus);
        linear_msglocation = linear_postcontentheader.findViewById(R.id.linear_msglocation);
        tv_msglocation = linear_postcontentheader.findViewById(R.id.tv_msglocation);
        tv_userlevel = item_postcontent.findViewById(R.id.tv_userlevel);
        linear_username = item_postcontent.findViewById(R.id.linear_username);
    }

    /**
     * Fetches the post detail for the viewer. Code 0 parses "data" into myPostContent and builds
     * the screen with initView. Code 1013 shows the server's error in a dialog whose confirm
     * button closes the screen, or shows a toast and closes at once when the error is empty. -3
     * shows the error and calls LogoutAndLogin, and 1001, -1 and other codes only show a toast.
     */
    private void MyPostDataRequest(String mpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        params.add(new OkHttpUtils.Param("upkId", mUserInfo.getPkId()));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryMsgDetil", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int resultCode = jsonObject.getInt("code");
                            // initView runs only on this path, so every view and listener of the
                            // screen depends on a code-0 reply.
                            if (resultCode == 0) {
                                String newData = jsonObject.getString("data");
                                myPostContent = new Gson().fromJson(newData, PostContentBean.ContentBean.class);
                                initView();
                            } else if (resultCode == 1013) {
                                String error = jsonObject.getString("error");
                                if (!error.isEmpty()) {
                                    new AlertDialog.Builder(PostContentActivity.this).setTitle(getResources().getString(R.string.dialog_tip)).setMessage(error)
                                            .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            } else if (resultCode == -1) {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (resultCode == -3) {
                                String error = jsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (resultCode == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed, so the screen stays unbuilt with
                            // the loading dialog already dismissed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network failure dismisses the dialog and shows request_failed, leaving
                        // the screen unbuilt.
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }, params);
    }

    /**
     * Fetches one page of comments for the post, sending the page index, page size, laudNum and
     * the viewer id. Code 0 hands the rows to getResponseData. The other codes show toasts, and -3
     * also calls LogoutAndLogin.
     */
    private void onPostCommentRequest(String mpkId, String size, int page, String laudNum, String upkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        params.add(new OkHttpUtils.Param("size", size));
        params.add(new OkHttpUtils.Param("page", page + ""));
        params.add(new OkHttpUtils.Param("laudNum", laudNum));
        params.add(new OkHttpUtils.Param("upkId", upkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryComment", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int resultCode = jsonObject.getInt("code");
                            if (resultCode == 0) {
                                String newData = jsonObject.getString("data");
                                // Wraps the array so Gson can fill PostCommentBean's data list.
                                // For example, data [{...},{...}] becomes {"data":[{...},{...}]}.
                                String data = "{\"data\":" + newData + "}";
                                Log.d("PostContentActivity", "--------newData------" + data);
                                myPostComment = new Gson().fromJson(data, PostCommentBean.class);
                                if (myPostComment != null) {
                                    getResponseData(myPostComment.getData());
                                } else {
                                    getResponseData(new PostCommentBean().getData());

                                }
                            } else if (resultCode == -1) {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (resultCode == -3) {
                                String error = jsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (resultCode == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }, params);
    }

    /**
     * Merges one response page into the list and manages the footer, and mData must not be null.
     * Example: a refresh returns 10 rows, so commentPage goes from 0 to 1 and the rows replace the
     * list. Load-more asks for page 1 and gets 3 rows, so commentPage becomes 2 and they are
     * appended. The next load-more gets none, so the footer appears, load-more is disabled and
     * commentPage returns to 0.
     */
    private void getResponseData(List<PostCommentBean.PostComment> mData) {
        if (mData.size() > 0) {
            commentPage++;
            if (loadType.equals("ONREFRESH")) {
                // On refresh, the old rows and any footer go before the new rows are set. The list
                // field then refers to a fresh list holding only this page.
                myPostCommentList.clear();
                myPostCommentList = new ArrayList<>();
                myCommentAdapter.removeAllFooterView();
                myCommentAdapter.notifyDataSetChanged();
                myPostCommentList.addAll(mData);
                myCommentAdapter.replaceData(myPostCommentList);
            } else {
                myPostCommentList.addAll(mData);
                myCommentAdapter.replaceData(myPostCommentList);
            }
        } else {
            // A new footer view is inflated for each empty page. removeAllFooterView always runs
            // before addFooterView, so at most one footer is shown.
            LayoutInflater mInflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout mRelative = (RelativeLayout) mInflate.inflate(R.layout.item_mainpagefooter, null);
            TextView tv_footer = (TextView) mRelative.findViewById(R.id.tv_itemfooter);
            tv_footer.setTextColor(getResources().getColor(R.color.titletextcolor));
            // The footer text gets 50 px of top padding.
            tv_footer.setPadding(0, 50, 0, 0);
            // commentPage is 0 here only when nothing has been counted since the last reset, so
            // the first page came back empty. In that case a refresh drops the old rows, the footer
            // is shown and load-more stays enabled.
            if (commentPage == 0) {
                if (loadType.equals("ONREFRESH")) {
                    myPostCommentList.clear();
                    myCommentAdapter.replaceData(myPostCommentList);
                }
                myCommentAdapter.removeAllFooterView();
                tv_footer.setText(getResources().getString(R.string.text_nomorecomment));
            } else {
                myCommentAdapter.removeAllFooterView();
                tv_footer.setText(getResources().getString(R.string.text_nomorecomment));
                mSwipeRefreshLayout.setEnableLoadmore(false);
                commentPage = 0;
            }
            myCommentAdapter.addFooterView(mRelative);
        }
        // Runs after both branches, so the footer change and the row change are both redrawn.
        myCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the bottom bar from footer_commentbar, sets its icons and counts from
     * myPostContent, and binds the forward, comment, like and collect actions. removeAllViews runs
     * first, so the container holds a single bar if this runs again.
     */
    private void addBottomView() {
        linear_postcontentbottom.removeAllViews();
        LinearLayout.LayoutParams queParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final View mBottomView = LayoutInflater.from(this).inflate(R.layout.footer_commentbar, null);
        mBottomView.setLayoutParams(queParams);
        linear_postcontentbottom.addView(mBottomView);
        frame_mainpage_comment = (FrameLayout) mBottomView.findViewById(R.id.frame_mainpage_comment);
        frame_mainpage_transpond = (FrameLayout) mBottomView.findViewById(R.id.frame_mainpage_transpond);
        frame_mainpage_like = (FrameLayout) mBottomView.findViewById(R.id.frame_mainpage_like);
        frame_mainpage_collect = (FrameLayout) mBottomView.findViewById(R.id.frame_mainpage_collect);
        img_mainpage_comment = mBottomView.findViewById(R.id.img_mainpage_comment);
        img_mainpage_like = mBottomView.findViewById(R.id.img_mainpage_like);
        img_mainpage_collect = mBottomView.findViewById(R.id.img_mainpage_collect);
        tv_mainpagecommentnum = mBottomView.findViewById(R.id.tv_mainpagecommentnum);
        tv_mainpagelikenum = mBottomView.findViewById(R.id.tv_mainpagelikenum);
        tv_mainpagecollectnum = mBottomView.findViewById(R.id.tv_mainpagecollectnum);
        tv_mainpagetranspondnum = mBottomView.findViewById(R.id.tv_mainpagetranspondnum);
        et_footercomment = mBottomView.findViewById(R.id.et_footercomment);
        // The collect count label stays hidden. Only the collect icon reflects the state.
        tv_mainpagecollectnum.setVisibility(View.GONE);
        if (myPostContent.isCollection()) {
            Drawable myDrawable = getResources().getDrawable(R.drawable.icon_collect);
            img_mainpage_collect.setImageDrawable(myDrawable);
        } else {
            Drawable myDrawable = getResources().getDrawable(R.drawable.icon_nocollect);
            img_mainpage_collect.setImageDrawable(myDrawable);
        }
        // laudType starts as "0" for a post the viewer has liked and "1" otherwise. addData passes
        // it on to ResponsePost.
        if (myPostContent.isLaud()) {
            laudType = "0";
        } else {
            laudType = "1";
        }
        img_mainpage_like = mBottomView.findViewById(R.id.img_mainpage_like);
        if (myPostContent.isLaud()) {
            Drawable mDrawable = getResources().getDrawable(R.drawable.icon_likered);
            img_mainpage_like.setImageDrawable(mDrawable);
        } else {
            Drawable myDrawable = getResources().getDrawable(R.drawable.icon_like);
            img_mainpage_like.setImageDrawable(myDrawable);
        }
        // Each count is hidden when it is null or "0", and shown as the raw string otherwise.
        if (myPostContent.getTrunNum() == null || myPostContent.getTrunNum().equals("0")) {
            tv_mainpagetranspondnum.setVisibility(View.GONE);
        } else {
            tv_mainpagetranspondnum.setVisibility(View.VISIBLE);
            tv_mainpagetranspondnum.setText(myPostContent.getTrunNum());
        }
        if (myPostContent.getCommentNum() == null || myPostContent.getCommentNum().equals("0")) {
            tv_mainpagecommentnum.setVisibility(View.GONE);
        } else {
            tv_mainpagecommentnum.setVisibility(View.VISIBLE);
            tv_mainpagecommentnum.setText(myPostContent.getCommentNum());
        }
        if (myPostContent.getLaudNum() == null || myPostContent.getLaudNum().equals("0")) {
            tv_mainpagelikenum.setVisibility(View.GONE);
        } else {
            tv_mainpagelikenum.setVisibility(View.VISIBLE);
            tv_mainpagelikenum.setText(myPostContent.getLaudNum());
        }
        // Forwarding opens the share dialog when getCanTurn is "0". With any other value only the
        // post's author gets the dialog, and others see the text_notturn notice.
        frame_mainpage_transpond.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (myPostContent.getCanTurn().equals("0")) {
                    SharePopDialog sharePopDialog = new SharePopDialog(PostContentActivity.this, 1, SharePopDialog.SharePost);
                    sharePopDialog.showDialog(PostContentActivity.this);
                } else {
                    if (mUserInfo.getPkId().equals(myPostContent.getCigarUser().getPkId())) {
                        new SharePopDialog(PostContentActivity.this, 1, SharePopDialog.SharePost).showDialog(PostContentActivity.this);
                    } else {
                        new AlertDialog.Builder(PostContentActivity.this).setTitle(null).setMessage(R.string.text_notturn)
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
        });
        // Commenting follows the same rule with getCanComment. "0" lets anyone open the input as a
        // type 1 comment on the post, other values allow only the author, and others see
        // text_notcomment.
        et_footercomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (myPostContent.getCanComment().equals("0")) {
                    showCommentPoputWindow(1, null, -1);
                } else {
                    if (mUserInfo.getPkId().equals(myPostContent.getCigarUser().getPkId())) {
                        showCommentPoputWindow(1, null, -1);
                    } else {
                        new AlertDialog.Builder(PostContentActivity.this).setTitle(null).setMessage(R.string.text_notcomment)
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
        });
        // Same permission check as the input field above, bound to the comment icon.
        frame_mainpage_comment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (myPostContent.getCanComment().equals("0")) {
                    showCommentPoputWindow(1, null, -1);
                } else {
                    if (mUserInfo.getPkId().equals(myPostContent.getCigarUser().getPkId())) {
                        showCommentPoputWindow(1, null, -1);
                    } else {
                        new AlertDialog.Builder(PostContentActivity.this).setTitle(null).setMessage(R.string.text_notcomment)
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
        });
        frame_mainpage_like.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // isLaud works as an in-flight gate. It goes false on a tap and back to true when
                // onPostLikeRequest gets any answer, so taps made while a request is pending are
                // ignored.
                if (isLaud) {
                    isLaud = false;
                    // laudType is first reset from the stored state, so a failed earlier request
                    // cannot leave it out of step. It is then flipped below to the action being
                    // sent.
                    if (myPostContent.isLaud()) {
                        laudType = "0";
                    } else {
                        laudType = "1";
                    }
                    // getLaudNum must hold a whole number, because Integer.parseInt throws
                    // otherwise. Examples: a liked post with count "5" turns grey, shows 4 and
                    // sends "1". A liked post with count "1" shows the text_laud label instead of
                    // 0. An unliked post with "0" shows "1", and one with "3" shows 4 and sends
                    // "0".
                    int likeNum = Integer.parseInt(myPostContent.getLaudNum());
                    if (laudType.equals("0")) {
                        laudType = "1";
                        Drawable myDrawable = getResources().getDrawable(R.drawable.icon_like);
                        img_mainpage_like.setImageDrawable(myDrawable);
                        if (likeNum - 1 > 0) {
                            --likeNum;
                            tv_mainpagelikenum.setText(likeNum + "");
                        } else {
                            tv_mainpagelikenum.setText(getResources().getString(R.string.text_laud));
                        }
                    } else if (laudType.equals("1")) {
                        laudType = "0";
                        Drawable mDrawable = getResources().getDrawable(R.drawable.icon_likered);
                        img_mainpage_like.setImageDrawable(mDrawable);
                        if (likeNum > 0) {
                            ++likeNum;
                            tv_mainpagelikenum.setText(likeNum + "");
                        } else {
                            tv_mainpagelikenum.setText("1");
                        }
                    }
                    // myPostContent is not changed here. onPostLikeRequest records the outcome on
                    // success, or restores the display from myPostContent when the request fails.
                    onPostLikeRequest(laudType, myPostContent.getPkId(), mUserInfo.getPkId());
                }

            }
        });
        frame_mainpage_collect.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The icon flips before the server answers. The success callbacks record the new
                // state, so the next tap does the opposite.
                if (myPostContent.isCollection()) {
                    Drawable mDrawable = getResources().getDrawable(R.drawable.icon_nocollect);
                    img_mainpage_collect.setImageDrawable(mDrawable);
                    notCollectPostRequest(mUserInfo.getPkId(), myPostContent.getPkId());
                } else {
                    Drawable mDrawable = getResources().getDrawable(R.drawable.icon_collect);
                    img_mainpage_collect.setImageDrawable(mDrawable);
                    collectPostRequest(mUserInfo.getPkId(), myPostContent.getPkId());
                }

            }
        });
    }

    /**
     * Starts true; the like handler uses it to let only one request run at a time.
     */
    private boolean isLaud = true;
    /**
     * The value sent with the last like request. On success, "0" marks the post liked and "1"
     * marks it not liked.
     */
    private String laudType = "";

    /**
     * Shows the like icon and count that myPostContent holds, undoing a tap's change when the
     * like was not saved.
     */
    private void showLaudState() {
        img_mainpage_like.setImageDrawable(getResources().getDrawable(myPostContent.isLaud() ? R.drawable.icon_likered : R.drawable.icon_like));
        tv_mainpagelikenum.setText(myPostContent.getLaudNum());
    }

    /**
     * Sends a like or unlike for the post. On code 0 the liked flag is taken from the laudType
     * sent, where "0" means liked, and the count from the numeric "data". Any other code first
     * restores the display from myPostContent and then shows its message, with 1004 shown as
     * text_lauded. Because "data" is read before the branches, a reply whose "data" is not a
     * number throws JSONException, and the catch restores the display without a toast.
     */
    private void onPostLikeRequest(final String laudType, String mPkId, String upkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("laudType", laudType));
        params.add(new OkHttpUtils.Param("mPkId", mPkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/laudMsg", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        // The gate reopens before parsing, so a malformed reply cannot keep the
                        // like button locked.
                        isLaud = true;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int resultCode = jsonObject.getInt("code");
                            if (resultCode != 0) {
                                showLaudState();
                            }
                            // The server's count replaces the number the tap handler guessed.
                            int laudNum = jsonObject.getInt("data");
                            if (resultCode == 0) {
                                myPostContent.setLaud(true);
                                if (laudType.equals("0")) {
                                    myPostContent.setLaud(true);
                                } else {
                                    myPostContent.setLaud(false);
                                }

                                myPostContent.setLaudNum(laudNum + "");
                            } else if (resultCode == 1004) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_lauded), Toast.LENGTH_LONG).show();
                            } else if (resultCode == -1) {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (resultCode == -3) {
                                String error = jsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (resultCode == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            showLaudState();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        isLaud = true;
                        showLaudState();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }, params);
    }

    /**
     * Fills the header from myPostContent: the follow button, read count, author avatar, badges,
     * name and levels, time, location, the body text with the styling helper that fits it,
     * attachments and counts. initView calls it once, after addHeadertToPostContent, because it
     * writes into the views found there.
     */
    private void addData() {
        linear_postcontent_type.removeAllViews();
        linear_focusstatus.setVisibility(View.VISIBLE);

        // There are three follow states. Followed and followed back shows text_eachfocus. Followed
        // only shows text_focused. Not followed shows the pink add-follow button, which is hidden
        // on the viewer's own post. FocusType records 1 or 0 for the tap handler.
        if (myPostContent.isFoces()) {
            FocusType = 1;
            linear_focusstatus.setVisibility(View.VISIBLE);
            if (myPostContent.isBeFoces()) {
                linear_focusstatus.setBackground(getResources().getDrawable(R.drawable.lightbg));
                tv_focusstatus.setText(getResources().getString(R.string.text_eachfocus));
                tv_focusstatus.setTextColor(getResources().getColor(R.color.operationtextcolor));
                img_focusstatus.setVisibility(View.GONE);
            } else {
                linear_focusstatus.setBackground(getResources().getDrawable(R.drawable.lightbg));
                tv_focusstatus.setText(getResources().getString(R.string.text_focused));
                tv_focusstatus.setTextColor(getResources().getColor(R.color.operationtextcolor));
                img_focusstatus.setVisibility(View.GONE);
            }
        } else {
            FocusType = 0;
            if (myPostContent.getCigarUser().getPkId().equals(mUserInfo.getPkId())) {
                linear_focusstatus.setVisibility(View.GONE);
            } else {
                // Glide.with rejects a destroyed activity, so image loads are skipped once
                // isDestroy reports this one gone.
                if (!isDestroy(this)) {
                    linear_focusstatus.setVisibility(View.VISIBLE);
                    img_focusstatus.setVisibility(View.VISIBLE);
                    linear_focusstatus.setBackground(getResources().getDrawable(R.drawable.pinkbg));
                    tv_focusstatus.setText(getResources().getString(R.string.text_addfocus));
                    tv_focusstatus.setTextColor(getResources().getColor(R.color.white));
                    if (!isDestroy(this)) {
                        Glide.with(this).load(getResources().getDrawable(R.drawable.icon_nofocus)).apply(GlideOptions.bitmapTransform(new CircleCrop())).into(img_focusstatus);
                    }

                }

            }
        }
        // The listener reads FocusType when tapped, so a tap after a successful toggle sends the
        // new state.
        linear_focusstatus.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                LoadingDialog.LoadingShow(PostContentActivity.this);
                addFocusUserRequest(FocusType, mUserInfo.getPkId(), myPostContent.getCigarUser().getPkId());
            }
        });

        // The header's more button is hidden on this screen, and the read-count row is shown
        // instead.
        tv_postmore.setVisibility(View.GONE);
        linear_readnum.setVisibility(View.VISIBLE);
        // The read count fills the text_readnum format string.
        tv_readnum.setText(String.format(getResources().getString(R.string.text_readnum), myPostContent.getReadNum()));
        tv_readnum.setTextSize(16);
        // Tapping the author on the viewer's own post closes this screen. Otherwise the author's
        // home page opens with the author's id.
        linear_userinfotouserhome.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (myPostContent.getCigarUser().getPkId().equals(mUserInfo.getPkId())) {
                    finish();
                } else {
                    Intent mIntent = new Intent(PostContentActivity.this, UsersHomeActivity.class);
                    mIntent.putExtra("userPkId", myPostContent.getCigarUser().getPkId());
                    startActivity(mIntent);
                }
            }
        });
        // A null, empty or literal "picUrl" value counts as no avatar and loads the default head
        // image.
        if (myPostContent.getCigarUser().getPicUrl() != null && !myPostContent.getCigarUser().getPicUrl().equals("picUrl") && !myPostContent.getCigarUser().getPicUrl().equals("")) {
            if (!isDestroy(this)) {
                Glide.with(this)
                        .load(myPostContent.getCigarUser().getPicUrl())
                        .apply(GlideOptions.bitmapTransform(new CircleCrop()).error(getResources().getDrawable(R.drawable.icon_defaulthead))
                                .placeholder(getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into(img_postcontentHead);
            }
        } else {
            if (!isDestroy(this)) {
                Glide.with(this)
                        .load(getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(GlideOptions.bitmapTransform(new CircleCrop()).error(getResources().getDrawable(R.drawable.icon_defaulthead))
                                .placeholder(getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into(img_postcontentHead);
            }

        }
        // A judgeStatus of "0" shows the badge. img_judgeicon's drawable must be an
        // AnimationDrawable, or the cast throws.
        if (myPostContent.getCigarUser().getJudgeStatus() != null && myPostContent.getCigarUser().getJudgeStatus().equals("0")) {
            img_judgeicon.setVisibility(View.VISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) img_judgeicon.getDrawable();
            drawable.start();
        } else {
            img_judgeicon.setVisibility(View.GONE);
        }
        // Authors with user type "3" get the search_backgroundcolor name colour. The viewer's
        // remark for the author, when set, replaces the nickname.
        if (myPostContent.getCigarUser().getUserType().equals("3")) {
            tv_postcontentName.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
        } else {
            tv_postcontentName.setTextColor(getResources().getColor(R.color.titletextcolor));
        }
        if (myPostContent.getCigarUser().getRemark() != null && !myPostContent.getCigarUser().getRemark().equals("")) {
            tv_postcontentName.setText(myPostContent.getCigarUser().getRemark());
        } else {
            tv_postcontentName.setText(myPostContent.getCigarUser().getNickName());
        }
        // Sex "1" shows the man icon and "2" the woman icon. Anything else, null included, hides
        // the icon.
        if (myPostContent.getCigarUser().getSex() != null && myPostContent.getCigarUser().getSex().equals("1")) {
            img_sex.setVisibility(View.VISIBLE);
            img_sex.setImageDrawable(getResources().getDrawable(R.drawable.man));
        } else if (myPostContent.getCigarUser().getSex() != null && myPostContent.getCigarUser().getSex().equals("2")) {
            img_sex.setVisibility(View.VISIBLE);
            img_sex.setImageDrawable(getResources().getDrawable(R.drawable.woman));
        } else {
            img_sex.setVisibility(View.GONE);
        }
        // postTag picks at most one badge: "2", "3", "4" and "5" each show their own image and
        // hide the others. getPostTag must not be null here.
        ImageView img_elite = linear_postcontentheader.findViewById(R.id.img_elites);
        ImageView img_top = linear_postcontentheader.findViewById(R.id.img_top);
        ImageView img_recommend = linear_postcontentheader.findViewById(R.id.img_recommend);
        ImageView img_excellent = linear_postcontentheader.findViewById(R.id.img_excellent);
        if (myPostContent.getPostTag().equals("2")) {
            img_elite.setVisibility(View.VISIBLE);
        } else {
            img_elite.setVisibility(View.GONE);
        }
        if (myPostContent.getPostTag().equals("3")) {
            img_top.setVisibility(View.VISIBLE);
        } else {
            img_top.setVisibility(View.GONE);
        }
        if (myPostContent.getPostTag().equals("4")) {
            img_recommend.setVisibility(View.VISIBLE);
        } else {
            img_recommend.setVisibility(View.GONE);
        }
        if (myPostContent.getPostTag().equals("5")) {
            img_excellent.setVisibility(View.VISIBLE);
        } else {
            img_excellent.setVisibility(View.GONE);
        }
        // A user level above 0 shows as "LV." plus the number, for example "LV.3".
        if (myPostContent.getCigarUser().getUserLevel() > 0) {
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV." + myPostContent.getCigarUser().getUserLevel());
        } else {
            tv_userlevel.setVisibility(View.GONE);
        }
        linear_username.removeAllViews();
        // Badge drawables are looked up by name through cigarApplication.getResourceId. Knowledge
        // level 2 uses "knowledge_lv2" when lit and "gknowledge_lv2" when not. Reward badges
        // follow with "reward_lv" and "greward_lv".
        if (myPostContent.getCigarUser().getKnowledgeLevel() > 0) {
            ImageView mImageView = new ImageView(this);
            String user_level = "knowledge_lv" + myPostContent.getCigarUser().getKnowledgeLevel();
            String grey_user_level = "gknowledge_lv" + myPostContent.getCigarUser().getKnowledgeLevel();
            if (myPostContent.getCigarUser().isKnowledgeLight()) {
                mImageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(user_level)));
            } else {
                mImageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(grey_user_level)));
            }
            linear_username.addView(mImageView);

        }
        if (myPostContent.getCigarUser().getRewardLevel() > 0) {
            ImageView mImageView = new ImageView(this);
            String user_level = "reward_lv" + myPostContent.getCigarUser().getRewardLevel();
            String grey_user_level = "greward_lv" + myPostContent.getCigarUser().getRewardLevel();
            if (myPostContent.getCigarUser().isRewardLight()) {
                mImageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(user_level)));
            } else {
                mImageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(grey_user_level)));
            }
            linear_username.addView(mImageView);
        }
        // Both level views open UserLevelExplainActivity for the author, with the level type and
        // the address stored under that same key in cigarApplication's explain preferences, or
        // null when the key is absent.
        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent mIntent = new Intent(PostContentActivity.this, UserLevelExplainActivity.class);
                mIntent.putExtra("upkid", myPostContent.getCigarUser().getPkId());
                mIntent.putExtra("levelType", "userlevel");
                mIntent.putExtra("url", explainInfo.getString("userlevel", null));
                startActivity(mIntent);
            }
        });
        linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent mIntent = new Intent(PostContentActivity.this, UserLevelExplainActivity.class);
                mIntent.putExtra("upkid", myPostContent.getCigarUser().getPkId());
                mIntent.putExtra("levelType", "expertlevel");
                mIntent.putExtra("url", explainInfo.getString("expertlevel", null));
                startActivity(mIntent);
            }
        });
        // The pattern comes from the date_format string. createDate is formatted as epoch
        // milliseconds, since DateFormat.format accepts a Number.
        SimpleDateFormat format = new SimpleDateFormat(getResources().getString(R.string.date_format));
        Long time = myPostContent.getCreateDate();
        tv_postcontentTime.setText(format.format(time));
        if (myPostContent.getMsgLocation() != null && !myPostContent.getMsgLocation().equals("")) {
            linear_msglocation.setVisibility(View.VISIBLE);
            tv_msglocation.setText(myPostContent.getMsgLocation());
        } else {
            linear_msglocation.setVisibility(View.GONE);
        }
        // getContent must not be null. An empty body hides the text view and skips all the styling
        // below.
        String postContent = myPostContent.getContent();
        if (!postContent.equals("")) {
            // Replaces each backslash followed by n, stored as two characters in the text, with a
            // real line break. For example, the 12 characters line1\nline2 with a literal
            // backslash become two lines.
            if (postContent.indexOf("\\n") >= 0) {
                postContent = postContent.replace("\\n", "\n");
            }
            // Styling is chosen in order: msgType "2" containing the text_addscoreshare text,
            // msgType "2" containing the text_addcigarteastshare text, then msgType "1" or the
            // text_publisheasay text as an article. Anything left is checked for the mention
            // marker, then "[", then "#", and otherwise goes to SpanStringUtils.getEmotionContent.
            // For example, "nice [smile]" with no mention marker goes to onlyTextPostHasEmoj.
            if (myPostContent.getMsgType().equals("2") && postContent.indexOf(getResources().getString(R.string.text_addscoreshare)) >= 0) {
                myPostStyleUtils.TextPostHasCigarScore(postContent, this, linear_mainpagelistscore, tv_postcontentContent, null, null);
            } else if (myPostContent.getMsgType().equals("2") && postContent.indexOf(getResources().getString(R.string.text_addcigarteastshare)) >= 0) {
                myPostStyleUtils.TextPostHasCigarTaste(postContent, this, tv_postcontentContent, mainpage_cigartastenametab, cigarApplication);
            } else if (myPostContent.getMsgType().equals("1") || postContent.indexOf(getResources().getString(R.string.text_publisheasay)) >= 0) {
                myPostStyleUtils.ArticlePost(postContent, this, tv_postcontentContent, linear_postcontent_type, myPostContent, cigarApplication);
            } else {
                // The marker is the string textToMD5("cigar") returns, the same one
                // UpLoadPostCommentString wraps mentions with.
                if (postContent.indexOf(textToMD5("cigar")) >= 0) {
                    myPostStyleUtils.onlyTextPostHasAite(postContent, this, tv_postcontentContent);
                } else if (postContent.indexOf("[") >= 0) {
                    myPostStyleUtils.onlyTextPostHasEmoj(postContent, this, tv_postcontentContent);
                } else if (postContent.indexOf("#") >= 0) {
                    tv_postcontentContent.setText(myPostStyleUtils.readShareContent(postContent, this, tv_postcontentContent));
                } else {
                    StringBuilder builder = new StringBuilder(postContent);
                    tv_postcontentContent.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, this, tv_postcontentContent, builder.toString()));
                }
            }

        } else {
            tv_postcontentContent.setVisibility(View.GONE);
        }
        // Pictures are added when getFileUrls is not null and msgType is not "1", whose content
        // goes through ArticlePost instead.
        if (myPostContent.getFileUrls() != null && !myPostContent.getMsgType().equals("1")) {
            myPostStyleUtils.PictureInPost(myPostContent, this, linear_postcontent_type);
        }
        // The checks below each add a block to linear_postcontent_type: ResponsePost when
        // getParentPkId is not null, and the shared cigar, collection or game for msgType "2", "3"
        // or "4" when that object is present.
        if (myPostContent.getParentPkId() != null) {
            myPostStyleUtils.ResponsePost(myPostContent, this, linear_postcontent_type, laudType, cigarApplication);
        }
        if (myPostContent.getMsgType().equals("2") && myPostContent.getCigar() != null) {
            myPostStyleUtils.ShareCigarPost(myPostContent, this, linear_postcontent_type, cigarApplication);
        }
        if (myPostContent.getMsgType().equals("3") && myPostContent.getCigarColletion() != null) {
            myPostStyleUtils.ShareCollectCigarPost(myPostContent, this, linear_postcontent_type, cigarApplication);
        }
        if (myPostContent.getMsgType().equals("4") && myPostContent.getCigarGame() != null) {
            myPostStyleUtils.ShareGamePost(myPostContent, this, linear_postcontent_type, cigarApplication);
        }

        // Each header count joins its label with the raw count string.
        tv_postcontentTrunNum.setText(getResources().getString(R.string.text_turnpost) + myPostContent.getTrunNum());
        tv_postcontentCommentNum.setText(getResources().getString(R.string.text_comment) + myPostContent.getCommentNum());
        tv_postcontentLikeNum.setText(getResources().getString(R.string.text_laud) + myPostContent.getLaudNum());
    }

    /**
     * Reports that the post was read. Both callbacks only dismiss the loading dialog, and the
     * reply is not examined.
     */
    private void readNumRequest(String mPkId) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("mpkId", mPkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/readMsg", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                    }
                }, mParams);
    }

    /**
     * Loads the author's profile as seen by the viewer, with upkId as the viewer and fupkId as the
     * author, into userData, which the remark dialog reads.
     */
    private void getUserDataRequest(String upkId, String fupkId) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("fupkId", fupkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryCigarUser", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                String data = mJsonObject.getString("data");
                                // The "data" object is wrapped in a one-element array so Gson
                                // fills UserBean's list. The remark dialog reads entry 0.
                                String newData = "{\"data\":[" + data + "]}";
                                userData = new Gson().fromJson(newData, UserBean.class);
                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else if (code == 1015) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                                cigarApplication.LogoutAndLogin();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, mParams);
    }


    /**
     * Opens the bottom "more" menu, passing three listeners to UserHomePopupWindow in order. Each
     * dismisses the menu and branches on whether the viewer wrote the post. The first deletes the
     * post or opens the report screen, the second applies for elite status or edits the remark,
     * and the third opens PostPurviewSetActivity or handles shielding. The menu is anchored to
     * linear_postcontentparent, so initView must have run.
     */
    public void showMorePopupWindow() {
        mMorePopWindow = new UserHomePopupWindow(this, myPostContent.getCigarUser().getPkId(), fromActivity, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mMorePopWindow.dismiss();
                if (myPostContent.getCigarUser().getPkId().equals(mUserInfo.getPkId())) {
                    // The author deletes with the author's own id, which the branch shows equals
                    // the viewer's.
                    mMorePopWindow.dismiss();
                    deleteMySelfMsg(myPostContent.getCigarUser().getPkId(), myPostContent.getPkId(), myPostContent);
                } else {
                    mMorePopWindow.dismiss();
                    Intent mRreportIntent = new Intent(PostContentActivity.this, ReportPostActivity.class);
                    // The report screen gets the post as JSON and the listType this screen was
                    // opened with.
                    String contentData = new Gson().toJson(myPostContent);
                    mRreportIntent.putExtra("listType", listType);
                    mRreportIntent.putExtra("contentData", contentData);
                    startActivity(mRreportIntent);
                }
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mMorePopWindow.dismiss();
                if (myPostContent.getCigarUser().getPkId().equals(mUserInfo.getPkId())) {
                    // Only content longer than 50 characters may apply. With 50 characters the
                    // refusal toast appears, and with 51 the request is sent.
                    if (myPostContent.getContent().length() <= 50) {
                        Toast.makeText(PostContentActivity.this, "字数小于50字，不符合要求", Toast.LENGTH_LONG).show();
                    } else {
                        LoadingDialog.LoadingShow(PostContentActivity.this);
                        ApplyForEliteRequest(mUserInfo.getPkId(), myPostContent.getPkId());

                    }

                } else {
                    String fupkId = myPostContent.getCigarUser().getPkId();
                    // The check reads the app's cached list of followed users. FocusType is not
                    // consulted here.
                    boolean myFocus = false;
                    List<UserBean.UserInfo> myFocusPeople = cigarApplication.getMyFocusPeople();
                    for (UserBean.UserInfo myF : myFocusPeople) {
                        if (myF.getPkId().equals(fupkId)) {
                            myFocus = true;
                        }
                    }

                    if (myFocus) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View view = inflater.inflate(R.layout.dialog_edittext, null);
                        EditText mEditText = view.findViewById(R.id.et_setremark);
                        // userData stays null until getUserDataRequest has loaded it.
                        if (userData != null && userData.getUserInfo().get(0).getRemark() != null && !userData.getUserInfo().get(0).getRemark().equals("")) {
                            mEditText.setText(userData.getUserInfo().get(0).getRemark());
                        }
                        mEditText.setVisibility(View.VISIBLE);
                        TextView tv_focus = view.findViewById(R.id.tv_focus);
                        tv_focus.setVisibility(View.GONE);
                        new AlertDialog.Builder(PostContentActivity.this).setTitle(R.string.text_setremark).setIcon(null).setView(view)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        // The remark is trimmed, and an empty one is still sent.
                                        // publishUserRemarkRequest then shows the nickname again.
                                        String remark = mEditText.getText().toString().trim();
                                        LoadingDialog.LoadingShow(PostContentActivity.this);
                                        publishUserRemarkRequest(mUserInfo.getPkId(), fupkId, remark);

                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View view = inflater.inflate(R.layout.dialog_edittext, null);
                        EditText mEditText = view.findViewById(R.id.et_setremark);
                        mEditText.setVisibility(View.GONE);
                        TextView mTextView = view.findViewById(R.id.tv_focus);
                        mTextView.setVisibility(View.VISIBLE);
                        // In the not-followed case the dialog asks the viewer to follow first, and
                        // confirming sends a follow request with focesType 0.
                        mTextView.setText("关注好友后才能设置备注，是否关注？");
                        new AlertDialog.Builder(PostContentActivity.this).setTitle(R.string.text_setremark).setIcon(null).setView(view)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        LoadingDialog.LoadingShow(PostContentActivity.this);
                                        // On success, addFocusUserRequest also switches the header
                                        // follow button to the followed state.
                                        addFocusUserRequest(0, mUserInfo.getPkId(), fupkId);
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                    }

                }

            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mMorePopWindow.dismiss();
                if (myPostContent.getCigarUser().getPkId().equals(mUserInfo.getPkId())) {
                    // The post is passed to PostPurviewSetActivity as JSON under "postContent".
                    Intent gfIntent = new Intent(PostContentActivity.this, PostPurviewSetActivity.class);
                    String contentjson = new Gson().toJson(myPostContent);
                    gfIntent.putExtra("postContent", contentjson);
                    startActivity(gfIntent);
                } else if ("shield".equals(fromActivity)) {
                    String blockId = myPostContent.getPkId();
                    LoadingDialog.LoadingShow(PostContentActivity.this);
                    ShieldPostRequest(mUserInfo.getPkId(), blockId, "1");
                } else {
                    selectShieldWindow(myPostContent);
                }

            }
        });
        mMorePopWindow.showAtLocation(linear_postcontentparent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Saves the viewer's remark for another user. On code 0 the remark is written into
     * myPostContent's author, and the header name is redrawn with addData's colour and
     * remark-or-nickname rules. Other codes show toasts, and -3 also calls LogoutAndLogin.
     */
    private void publishUserRemarkRequest(String upkId, String rupkId, String remark) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("rupkId", rupkId));
        mParams.add(new OkHttpUtils.Param("remark", remark));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/setUserRemark", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_setremarksuccess), Toast.LENGTH_LONG).show();
                                // Storing the remark in myPostContent keeps later redraws and the
                                // JSON passed to other screens in step.
                                myPostContent.getCigarUser().setRemark(remark);
                                if (myPostContent.getCigarUser().getUserType().equals("3")) {
                                    tv_postcontentName.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
                                } else {
                                    tv_postcontentName.setTextColor(getResources().getColor(R.color.titletextcolor));
                                }
                                if (myPostContent.getCigarUser().getRemark() != null && !myPostContent.getCigarUser().getRemark().equals("")) {
                                    tv_postcontentName.setText(myPostContent.getCigarUser().getRemark());
                                } else {
                                    tv_postcontentName.setText(myPostContent.getCigarUser().getNickName());
                                }

                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, mParams);
    }

    /**
     * Asks for the post to be marked elite, and code 0 shows a confirmation dialog. Other codes
     * show toasts, and -3 also calls LogoutAndLogin.
     */
    private void ApplyForEliteRequest(String upkId, String mpkId) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("mpkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/applyForEliteMsg", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                new AlertDialog.Builder(PostContentActivity.this).setTitle(getResources().getString(R.string.dialog_tip))
                                        .setMessage(getResources().getString(R.string.text_applysuccess))
                                        .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else if (code == 1012) {
                                String newData = mJsonObject.getString("data");
                                String apply_status = new JSONObject(newData).getString("apply_status");
                                String newError = "";
                                if (apply_status.equals("0")) {
                                    newError = "这条帖子已申请过，正在审核中，请耐心等待";
                                } else if (apply_status.equals("1")) {
                                    newError = "这条帖子已经是精华帖，不需要申请";
                                } else {
                                    newError = "这条帖子已申请过，未通过审核，具体原因请查看系统通知";
                                }
                                new AlertDialog.Builder(PostContentActivity.this).setTitle(getResources().getString(R.string.dialog_tip))
                                        .setMessage(newError)
                                        .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, mParams);
    }

    /**
     * Shows the shield choices for a post that is neither the viewer's nor opened from the shield
     * list. The first listener asks to shield the author and the second asks to shield the post,
     * both with shieldType "0". Each closes the popup right after showing its confirm dialog, and
     * the request is sent only on confirm.
     */
    private void selectShieldWindow(PostContentBean.ContentBean mContentBean) {
        mShieldPopupWindow = new ShieldUserOrPostPopupWindow(PostContentActivity.this, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String supkId = mContentBean.getCigarUser().getPkId();
                mContentBean.getCigarUser().getNickName();
                new AlertDialog.Builder(PostContentActivity.this).setTitle(R.string.dialog_tip).setMessage(R.string.text_confireshielduser)
                        .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(PostContentActivity.this);
                                ShieldUserRequest(mUserInfo.getPkId(), supkId, "0");
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                // The popup closes while the confirm dialog stays up, so cancelling the dialog
                // leaves neither open.
                mShieldPopupWindow.windowsDismiss(PostContentActivity.this);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String mpkId = mContentBean.getPkId();
                new AlertDialog.Builder(PostContentActivity.this).setTitle(R.string.dialog_tip).setMessage(R.string.text_confireshieldpost)
                        .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(PostContentActivity.this);
                                ShieldPostRequest(mUserInfo.getPkId(), mpkId, "0");
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                mShieldPopupWindow.windowsDismiss(PostContentActivity.this);
            }
        });
        View rootview = LayoutInflater.from(PostContentActivity.this).inflate(R.layout.activity_main, null);
        mShieldPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shields a user for the viewer. Code 0 shows text_shieldsuccess, and the rest show toasts,
     * with -3 also calling LogoutAndLogin.
     */
    private void ShieldUserRequest(String upkId, String supkId, String shielType) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("supkId", supkId));
        mParams.add(new OkHttpUtils.Param("shieldType", shielType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/shieldUser", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_shieldsuccess), Toast.LENGTH_LONG).show();
                            } else if (code == 1007) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, mParams);
    }


    /**
     * Changes the shield state of a post: shieldType "0" comes from the shield popup and "1" from
     * the shield-list path.
     */
    private void ShieldPostRequest(String upkId, String mpkId, String shieldType) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("mpkId", mpkId));
        mParams.add(new OkHttpUtils.Param("shieldType", shieldType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/shieldMsg", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                // In the shield-list case, success shows text_cancelsuccess, opens
                                // ShieldPostListActivity with the post as JSON and closes this
                                // screen. Otherwise it shows text_shieldsuccess and stays.
                                if ("shield".equals(fromActivity)) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_cancelsuccess), Toast.LENGTH_LONG).show();
                                    Intent mIntent = new Intent(PostContentActivity.this, ShieldPostListActivity.class);
                                    mIntent.putExtra("postcontent", new Gson().toJson(myPostContent));
                                    startActivity(mIntent);
                                    PostContentActivity.this.finish();
                                } else {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_shieldsuccess), Toast.LENGTH_LONG).show();
                                }
                            } else if (code == 1007) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, mParams);
    }


    /**
     * Adds the post to the viewer's collection. 1007 shows text_collected, and the remaining codes
     * show toasts.
     */
    private void collectPostRequest(String upkId, String mpkId) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("mpkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/collectMsg", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                // Only this branch records isCollection as true, and the collect
                                // button reads that flag to pick the next tap's action.
                                myPostContent.setCollection(true);
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_collectsuccess), Toast.LENGTH_LONG).show();
                            } else if (code == 1007) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, mParams);
    }

    /**
     * Removes the post from the collection. Code 0 records isCollection as false and shows
     * text_cancelsuccess.
     */
    private void notCollectPostRequest(String upkId, String mpkId) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("mpkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteCollect", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                myPostContent.setCollection(false);
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_cancelsuccess), Toast.LENGTH_LONG).show();
                            } else if (code == 1007) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, mParams);
    }


    /**
     * Deletes the viewer's own post. getTotalMsg must hold a whole number, because
     * Integer.parseInt throws otherwise.
     */
    private void deleteMySelfMsg(String upkId, String mpkId, PostContentBean.ContentBean mContentBean) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("mpkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteMsg", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                                // The cached post total drops by one, for example from "12" to
                                // "11". It is saved through cigarApplication.setUserInfo before
                                // the screen closes.
                                int totalMsg = Integer.parseInt(mUserInfo.getTotalMsg()) - 1;
                                mUserInfo.setTotalMsg(totalMsg + "");
                                cigarApplication.setUserInfo(mUserInfo);
                                finish();
                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, mParams);
    }

    /**
     * From the "listType" extra, default 0. It is only forwarded to the report screen.
     */
    private int listType;


    /**
     * Follows or unfollows the author. On code 0 it updates the header button and the viewer's
     * cached follow count. A nonzero focesType switches the button to add-follow, sets FocusType
     * to 0 and lowers the count. 0 switches it to followed, sets FocusType to 1 and raises the
     * count.
     */
    private void addFocusUserRequest(final int focesType, String upkId, String fupkId) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("focesType", focesType + ""));
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("fupkId", fupkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/focesUser", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                // getFocesNum must hold a whole number, because parseInt throws
                                // otherwise. It is parsed before either branch.
                                int myFocusNum = Integer.parseInt(mUserInfo.getFocesNum());
                                if (focesType != 0) {
                                    FocusType = 0;
                                    linear_focusstatus.setBackground(getResources().getDrawable(R.drawable.pinkbg));
                                    img_focusstatus.setVisibility(View.VISIBLE);
                                    tv_focusstatus.setText(getResources().getString(R.string.text_addfocus));
                                    tv_focusstatus.setTextColor(getResources().getColor(R.color.white));
                                    if (!isDestroy(PostContentActivity.this)) {
                                        Glide.with(PostContentActivity.this).load(getResources().getDrawable(R.drawable.icon_nofocus)).apply(GlideOptions.bitmapTransform(new CircleCrop())).into(img_focusstatus);
                                    }
                                    mUserInfo.setFocesNum((myFocusNum - 1) + "");
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_cancelfocussuccess), Toast.LENGTH_LONG).show();
                                } else if (focesType == 0) {
                                    // A follow raises the cached count by one, for example from
                                    // "7" to "8".
                                    mUserInfo.setFocesNum((myFocusNum + 1) + "");
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_focussuccess), Toast.LENGTH_LONG).show();
                                    linear_focusstatus.setBackground(getResources().getDrawable(R.drawable.lightbg));
                                    tv_focusstatus.setText(getResources().getString(R.string.text_focused));
                                    tv_focusstatus.setTextColor(getResources().getColor(R.color.operationtextcolor));
                                    img_focusstatus.setVisibility(View.GONE);
                                    FocusType = 1;
                                }
                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, mParams);
    }

    /**
     * Prepares the share text, asks shareUtil for a deep link, and stores mtype in shareTo for
     * getShareUrl. Posts with msgType "1" use their title and a summary taken from the content.
     * Other posts use the author's nickname as the title and at most the first 50 characters of
     * the content, so a 120-character body gives characters 0 to 49.
     */
    public void getPicAndShare(int mtype) {
        shareTo = mtype;
        if (myPostContent.getMsgType().equals("1")) {
            shareTitle = myPostContent.getTitle();
            List<String> picUrl = new ArrayList<>();
            // Collects the network URLs of the attached files so the HTML summary can replace
            // their image blocks. With no files, the list stays empty.
            for (int i = 0; myPostContent.getFileUrls() != null && i < myPostContent.getFileUrls().size(); i++) {
                picUrl.add(myPostContent.getFileUrls().get(i).getNetUrl());
            }
            String content = myPostContent.getContent();
            // Line breaks are removed first so the tag searches below match across lines.
            String contentData = content.replaceAll("\n", "").trim();
            String oneWord = "";
            // Plain-text article content is kept after its first '&', or whole when it has none.
            // If HTML content has no "<p>", oneWord stays empty and the share summary is blank.
            if (!contentData.contains("<html>")) {
                int ampIndex = contentData.indexOf("&");
                oneWord = ampIndex >= 0 ? contentData.substring(ampIndex + 1) : contentData;
            } else {
                if (contentData.contains("<p>")) {
                    for (int i = 0; i < picUrl.size(); i++) {
                        // Builds the exact block an image is stored as. For a URL u, the text is
                        // </p><div class='div_img' align='center'> <img src='u'/> </div><p>, and
                        // only an exact match is replaced with text_pictext.
                        String pic = String.format("</p><div class='div_img' align='center'> <img src='%s'/> </div><p>", picUrl.get(i)).trim();
                        if (contentData.contains(pic)) {
                            String replaceWord = getResources().getString(R.string.text_pictext);
                            contentData = contentData.replace(pic, replaceWord);
                        }
                    }
                    // Drops everything up to and including the first "<p>", which is 3 characters
                    // long.
                    String changContentData = contentData.substring(contentData.indexOf("<p>") + 3);
                    int htmlEndPoint = changContentData.indexOf("</p></body></html>");
                    // A remainder with 50 or more characters before the closing tags is cut to its
                    // first 50. A shorter one is cut at its last "</p>". For example,
                    // "Hello</p></body></html>" has its last "</p>" at index 5, and the summary
                    // becomes "Hello".
                    if ((htmlEndPoint >= 0 ? htmlEndPoint : changContentData.length()) >= 50) {
                        changContentData = changContentData.substring(0, 50);
                    } else {
                        int lastPIndex = changContentData.lastIndexOf("</p>");
                        if (lastPIndex < 50) {
                            changContentData = changContentData.substring(0, changContentData.lastIndexOf("</p>"));
                        }
                    }
                    oneWord = changContentData;
                }
            }

            shareContext = oneWord;
            // The link kind, "articleContent" here and "postContent" below, goes to shareDeepLink
            // together with the post id.
            shareUtil.shareDeepLink("articleContent", myPostContent.getPkId());
        } else {
            String content = myPostContent.getContent();
            // Example: a body of 50 characters is used whole, and one of 51 is cut to its first
            // 50.
            if (content.length() > 50) {
                shareContext = content.substring(0, 50);
            } else {
                shareContext = content;
            }
            shareTitle = myPostContent.getCigarUser().getNickName();
            shareUtil.shareDeepLink("postContent", myPostContent.getPkId());
        }
    }

    /**
     * Reads the deep link from shareUtil and sends it to the target stored in shareTo. A null or
     * empty link does nothing. Cases 1 and 2 differ only in the first argument to
     * WXShare.shareContextUrl, 1 or 0. Cases 3 and 4 use the QQ builders below.
     */
    public void getShareUrl() {
        deepLink = shareUtil.getDeepLinkUrl();
        if (deepLink != null && !deepLink.isEmpty()) {
            switch (shareTo) {
                case 0:
                    // Forwarding here follows getCanTurn, and the post's author is always
                    // allowed.
                    if (myPostContent.getCanTurn().equals("0")) {
                        String data = new Gson().toJson(myPostContent);
                        Intent transintent = new Intent(PostContentActivity.this, PublishPostActivity.class);
                        transintent.putExtra("fromActivity", "transpond");
                        transintent.putExtra("msgData", data);
                        startActivity(transintent);
                    } else {
                        if (mUserInfo.getPkId().equals(myPostContent.getCigarUser().getPkId())) {
                            String data = new Gson().toJson(myPostContent);
                            Intent transintent = new Intent(PostContentActivity.this, PublishPostActivity.class);
                            transintent.putExtra("fromActivity", "transpond");
                            transintent.putExtra("msgData", data);
                            startActivity(transintent);
                        } else {
                            new AlertDialog.Builder(PostContentActivity.this).setTitle(null).setMessage(R.string.text_notturn)
                                    .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }

                    break;
                case 1:
                    WXShare.shareContextUrl(1, this, deepLink, shareTitle, shareContext);
                    break;
                case 2:
                    WXShare.shareContextUrl(0, this, deepLink, shareTitle, shareContext);
                    break;
                case 3:
                    shareToQQ();
                    break;
                case 4:
                    shareToQzone();
                    break;
            }
        }


    }

    /**
     * Builds the QQ share bundle: the title and summary from the share fields, the target URL from
     * deepLink, and the image URL and app name from cigarApplication's share preferences, null
     * when absent.
     */
    private void shareToQQ() {
        Bundle params = new Bundle();
        SharedPreferences shareInfo = cigarApplication.getShareInfo();
        String title = shareInfo.getString("title", null);
        String imageUrl = shareInfo.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, title);
        // This flag hides the Qzone entry in QQ's share sheet. It is the only difference from
        // shareToQzone.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        doShareToQQ(params);
    }

    /**
     * Same bundle as shareToQQ except the extra flag.
     */
    private void shareToQzone() {
        final Bundle params = new Bundle();
        SharedPreferences shareInfo = cigarApplication.getShareInfo();
        String title = shareInfo.getString("title", null);
        String imageUrl = shareInfo.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        // This flag asks the QQ SDK to open Qzone sharing directly.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        doShareToQQ(params);
    }


    /**
     * Hands the bundle to the shared Tencent instance. Only a completed share shows a toast, while
     * errors and cancels are silent. onActivityResult forwards results to the same instance.
     */
    private void doShareToQQ(Bundle params) {
        final PostContentActivity.BaseUiListener listener = new PostContentActivity.BaseUiListener() {
            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onCancel() {
            }

        };
        CigarApplication.mTencent.shareToQQ(this, params, listener);
    }

    /**
     * An IUiListener whose callbacks all do nothing, so callers override only the ones they need.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }

    }

    /**
     * Hides the keyboard for whichever view in the activity has focus. With no focused view it
     * does nothing.
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * onResume registers wxShare, and onPause calls WXShare.unregister, so the registration lasts
     * only while this screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wxShare.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WXShare.unregister();
    }

    /**
     * Opens the comment input. Type 1 comments on the post, and type 2 replies to the comment
     * whose fields the row tap set, so content and nickName must be set for type 2. It starts a
     * fresh PkIdArray, swaps the bottom bar for the input frame, shows the reply line for type 2,
     * asks for the keyboard, and then swaps in the emoji fragment.
     */
    public void showCommentPoputWindow(int type, View view, int position) {
        PkIdArray = new JSONArray();
        linear_postcontentbottom.setVisibility(View.GONE);
        frame_postcomment.setVisibility(View.VISIBLE);
        TextView tv_mydoublecontext = findViewById(R.id.tv_mydoublecontext);
        if (type == 2) {
            tv_mydoublecontext.setVisibility(View.VISIBLE);
            // The quoted comment follows the text_replypeople prefix. It is rendered with mention
            // handling when it has the marker, emoji handling when it has "[", and as plain text
            // otherwise.
            if (content.contains(textToMD5("cigar"))) {
                tv_mydoublecontext.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople), nickName)).append(readAiteContent(content, this, tv_mydoublecontext, cigarApplication)));
            } else if (content.contains("[")) {
                tv_mydoublecontext.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople), nickName)).append(readEmojContent(content, this, tv_mydoublecontext)));
            } else {
                tv_mydoublecontext.setText(String.format(getResources().getString(R.string.text_replypeople), nickName) + content);
            }
        } else {
            tv_mydoublecontext.setVisibility(View.GONE);
        }
        // et_commentcontent is found here, so it is null until the input has opened once.
        // UpLoadPostCommentString, getEmojpicture and the mention chip all rely on it.
        et_commentcontent = findViewById(R.id.et_postcommentcontent);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_commentcontent, 0);
        initEmotionMainFragment(type, view, position);
    }

    /**
     * Scrolls the list so the bottom of the tapped row lines up with the top of the input bar.
     * Example: a row top of 900 px, a height of 120 and a bar top of 1000 give a targetTop of 880,
     * so the list scrolls by 20 px and the row's bottom moves from 1020 to 1000.
     */
    public void showInputComment(View view, int position) {
        int itemTop = getY(view);
        int itemHeight = view.getHeight();
        int targetTop = getY(linear_postcomment) - itemHeight;
        int result = itemTop - targetTop;
        recycler_postcontentlist.smoothScrollBy(0, result);
    }

    /**
     * Returns the view's y position on the screen.
     */
    private int getY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Sends the typed text: type 1 as a comment on the post with the mentioned user ids, and type
     * 2 as a reply to dupkId. Empty text shows text_commentnotnull. Mentions are rewritten into a
     * marked form before sending.
     */
    public void UpLoadPostCommentString(int type) {
        switch (type) {
            case 1:
                if (!et_commentcontent.getText().toString().isEmpty()) {
                    LoadingDialog.LoadingShow(this);
                    String contentData = et_commentcontent.getText().toString();
                    // Mentions still present in the text are wrapped with the marker and user id; the rest are dropped
                    Iterator<UserBean.UserInfo> iterator = myAiteUserInfo.iterator();
                    while (iterator.hasNext()) {
                        UserBean.UserInfo userInfo = iterator.next();
                        // Example with M standing for textToMD5("cigar"): "hi @Tom " with Tom's id
                        // 42 becomes "hi |M@Tom {42}M|". Only a mention still followed by its
                        // trailing space matches.
                        if (contentData.contains("@" + userInfo.getNickName() + " ")) {
                            contentData = contentData.replace("@" + userInfo.getNickName() + " ", "|" + textToMD5("cigar") + "@" + userInfo.getNickName() + " {" + userInfo.getPkId() + "}" + textToMD5("cigar") + "|");
                        } else {
                            iterator.remove();
                            // Walks backwards so removing an entry does not shift the ones still
                            // to be checked. Every entry for that user id is removed.
                            for (int i = PkIdArray.length() - 1; i >= 0; i--) {
                                JSONObject jo = PkIdArray.optJSONObject(i);
                                if (jo != null && userInfo.getPkId().equals(jo.optString("upkId"))) {
                                    PkIdArray.remove(i);
                                }
                            }
                        }
                    }
                    SubmitCommentRequest(mUserInfo.getPkId(), contentData, myPostContent.getCigarUser().getPkId(), myPostContent.getPkId(), PkIdArray.toString());
                } else {
                    Toast.makeText(this, getResources().getString(R.string.text_commentnotnull), Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                if (!et_commentcontent.getText().toString().isEmpty()) {
                    LoadingDialog.LoadingShow(this);
                    String contentData = et_commentcontent.getText().toString();
                    // Replies rewrite mentions the same way but send no related user ids, so
                    // PkIdArray is left unchanged.
                    Iterator<UserBean.UserInfo> iterator = myAiteUserInfo.iterator();
                    while (iterator.hasNext()) {
                        UserBean.UserInfo userInfo = iterator.next();
                        if (contentData.contains("@" + userInfo.getNickName() + " ")) {
                            contentData = contentData.replace("@" + userInfo.getNickName() + " ", "|" + textToMD5("cigar") + "@" + userInfo.getNickName() + " {" + userInfo.getPkId() + "}" + textToMD5("cigar") + "|");
                        } else {
                            iterator.remove();
                        }
                    }
                    // mcpkId is the comment id captured from the tapped row.
                    SubmitCommentReplyRequest(mUserInfo.getPkId(), contentData, dupkId);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.text_commentnotnull), Toast.LENGTH_LONG).show();
                }
                break;
        }


    }

    /**
     * Each open pops the earlier entry, puts a new emoji fragment into the container and adds it
     * to the back stack, so Back pops it. For a reply, the list is then scrolled so the tapped
     * item sits above the input.
     */
    public void initEmotionMainFragment(int type, View view, int position) {
        Bundle bundle = new Bundle();
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // The fragment keeps this activity and the app, and it is bound to et_commentcontent, so
        // showCommentPoputWindow must have found that field first. The type sets its comment-bar
        // mode.
        emotionMainFragment.setPostContentActivity(this, "postContentActivity", cigarApplication);
        emotionMainFragment.bindToContentView(et_commentcontent);
        emotionMainFragment.setCommentBarShowType(type);
        getSupportFragmentManager().popBackStack();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_emotionview_mypostcomment, emotionMainFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Only replies pass a row view. A type 1 comment opened from the bar passes null, so the
        // list does not scroll.
        if (view != null) {
            showInputComment(view, position);
        }
    }


    /**
     * Returns true when the event point lies inside the view's on-screen rectangle, edges
     * included. It compares the event's getX and getY with the view's screen position and size.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }


    /**
     * Inserts emoji text into the input, with each known name drawn as an image. The pattern
     * matches "[" plus one or more CJK ideographs or word characters plus "]". A name EmotionUtils
     * knows becomes an ImageSpan of its asset bitmap, scaled to 1.3 times the text size, and
     * unknown names stay plain text.
     */
    public void getEmojpicture(String emojName) {
        SpannableStringBuilder builder = new SpannableStringBuilder(emojName);
        getResources();
        String regexEmotion = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(builder);
        while (matcherEmotion.find()) {
            String key = matcherEmotion.group();
            int start = matcherEmotion.start();
            String imgUrl = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, key);
            if (imgUrl != null) {
                // This is integer arithmetic: the text size is truncated to an int, multiplied by
                // 13 and divided by 10. For example, 40 px gives 52, and 41.5 px gives 41*13/10 =
                // 53.
                int size = ((int) et_commentcontent.getTextSize()) * 13 / 10;
                AssetManager am = getAssets();
                InputStream is = null;
                try {
                    is = am.open(imgUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap imagebmp = BitmapFactory.decodeStream(is);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Bitmap bitmap = Bitmap.createScaledBitmap(imagebmp, size, size, true);
                ImageSpan span = new ImageSpan(this, bitmap);
                builder.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Inserts at the cursor, or appends when there is no cursor or it sits at the end, then
        // moves the cursor to the end.
        int index = et_commentcontent.getSelectionStart();
        Editable edit = et_commentcontent.getEditableText();
        if (index < 0 || index >= edit.length()) {
            edit.append(builder);
        } else {
            edit.insert(index, builder);
        }
        et_commentcontent.setSelection(edit.length());
    }

    /**
     * Opens MyFocusOnPeopleActivity with pagetype 3 to choose someone to mention.
     */
    public void aiteMyFocusPeople() {
        Intent aiteIntent = new Intent(this, MyFocusOnPeopleActivity.class);
        aiteIntent.putExtra("pagetype", 3);
        startActivity(aiteIntent);
    }

    private void showEditTextString(String aiteName) {
        SpannableStringBuilder builder = new SpannableStringBuilder(aiteName);
        TextDrawable textDrawable = new TextDrawable(this);
        textDrawable.setText(aiteName);
        textDrawable.setTextSize(DensityUtils.px2sp(this, et_commentcontent.getTextSize()));
        textDrawable.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
        Bitmap bitmap = drawableToBitmap(textDrawable);
        ImageSpan imageSpan = new ImageSpan(this, bitmap);
        builder.setSpan(imageSpan, 0, aiteName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_commentcontent.append(builder);
        String comString = et_commentcontent.getText().toString();
        int editEnd = comString.length();
        et_commentcontent.setSelection(editEnd);
    }

    /**
     * Adds a mention once per user id. A new user gets the chip, is added to myAiteUserInfo, and
     * adds {"upkId": id} to PkIdArray. A repeat shows text_aiteed. PkIdArray must already exist,
     * which showCommentPoputWindow ensures.
     */
    public void getAitePeople(UserBean.UserInfo userInfo) {
        boolean aited = false;
        for (UserBean.UserInfo user : myAiteUserInfo) {
            if (user.getPkId().equals(userInfo.getPkId())) {
                aited = true;
                break;
            }
        }
        if (!aited) {
            showEditTextString("@" + userInfo.getNickName() + " ");
            myAiteUserInfo.add(userInfo);
            try {
                JSONObject jo = new JSONObject();
                jo.put("upkId", userInfo.getPkId());
                PkIdArray.put(jo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_aiteed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Draws a drawable into a bitmap of its intrinsic size, using ARGB_8888 unless the drawable
     * reports itself opaque, in which case it uses RGB_565. Bitmap.createBitmap throws for a zero
     * or negative size, so the drawable must report a positive width and height.
     */
    Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Related-user entries for the comment being written, each {"upkId": id}. It is recreated by
     * showCommentPoputWindow, by each successful comment or reply, and in onDestroy.
     */
    private JSONArray PkIdArray;

    /**
     * Publishes a comment on the post, with answerUpkId set to the post's author. On code 0, the
     * server's msg or text_publishsuccess is shown, the input is cleared and closed, and the
     * comment list reloads from page 0.
     */
    private void SubmitCommentRequest(String upkId, String content, String answerUpkId, String mpkId, String relateUserPkIds) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("content", content));
        mParams.add(new OkHttpUtils.Param("answerUpkId", answerUpkId));
        mParams.add(new OkHttpUtils.Param("mpkId", mpkId));
        // Callers in this class build the value with JSONArray.toString, which gives "[]" for an
        // empty array, so they send the parameter every time.
        if (!relateUserPkIds.equals("")) {
            mParams.add(new OkHttpUtils.Param("relateUserPkIds", relateUserPkIds));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/publishComment", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                String data = mJsonObject.getString("data");
                                UserBean.UserInfo mUser = new Gson().fromJson(data, UserBean.UserInfo.class);
                                // The app's stored user is replaced with the "data" user from this
                                // reply, while mUserInfo keeps the object it already held.
                                cigarApplication.setUserInfo(mUser);
                                String msg = mJsonObject.getString("msg");
                                if (!msg.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_publishsuccess), Toast.LENGTH_SHORT).show();
                                }
                                // The reload mirrors a pull-to-refresh: paging is reset, load-more
                                // is re-enabled and page 0 is requested under a loading dialog.
                                frame_postcomment.setVisibility(View.GONE);
                                linear_postcontentbottom.setVisibility(View.VISIBLE);
                                hideSoftKeyboard(PostContentActivity.this);
                                et_commentcontent.setText("");
                                PkIdArray = new JSONArray();
                                loadType = "ONREFRESH";
                                mSwipeRefreshLayout.setEnableLoadmore(true);
                                laudNum = String.valueOf(Integer.MAX_VALUE);
                                commentPage = 0;
                                onPostCommentRequest(mPkId, commentSize, commentPage, laudNum, mUserInfo.getPkId());
                                LoadingDialog.LoadingShow(PostContentActivity.this);
                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }, mParams);
    }

    /**
     * Publishes a reply to one comment, identified by mcpkId. On code 0 it clears and closes the
     * input and reloads the comments from page 0, like SubmitCommentRequest but without touching
     * the stored user.
     */
    private void SubmitCommentReplyRequest(String upkId, String content, String mcpkId) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("content", content));
        mParams.add(new OkHttpUtils.Param("mcpkId", mcpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/publishMsgReply", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_replysuccess), Toast.LENGTH_LONG).show();
                                frame_postcomment.setVisibility(View.GONE);
                                linear_postcontentbottom.setVisibility(View.VISIBLE);
                                hideSoftKeyboard(PostContentActivity.this);
                                et_commentcontent.setText("");
                                PkIdArray = new JSONArray();
                                loadType = "ONREFRESH";
                                mSwipeRefreshLayout.setEnableLoadmore(true);
                                laudNum = String.valueOf(Integer.MAX_VALUE);
                                commentPage = 0;
                                onPostCommentRequest(mPkId, commentSize, commentPage, laudNum, mUserInfo.getPkId());
                                LoadingDialog.LoadingShow(PostContentActivity.this);
                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }, mParams);
    }

    /**
     * Deletes one comment. Code 0 closes the action sheet and removes the row at delPosition,
     * which was set when delete was tapped.
     */
    private void commentDeteleRequest(String upkId, String mcpkId) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId", upkId));
        mParams.add(new OkHttpUtils.Param("mcpkId", mcpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteMsgComment", mUserInfo.getToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            int code = mJsonObject.getInt("code");
                            if (code == 0) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                                linear_postcontentpop.setVisibility(View.GONE);
                                removeList(delPosition);
                            } else if (code == -1) {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String error = mJsonObject.getString("error");
                                Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = mJsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PostContentActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PostContentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }, mParams);
    }


    /**
     * The lists are replaced with fresh empty ones after the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myPostCommentList = new ArrayList<>();
        PkIdArray = new JSONArray();
        myAiteUserInfo = new ArrayList<>();
    }

    /**
     * Forwards results to the Tencent SDK, skipping this when the shared instance is null. This is
     * how the listener set up in doShareToQQ receives its callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CigarApplication.mTencent != null) {
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }

    }
}
