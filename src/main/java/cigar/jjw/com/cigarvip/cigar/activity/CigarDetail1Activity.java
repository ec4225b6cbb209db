/*
 * Shows one cigar's details above a paged list of its comments, and lets the user rate the cigar,
 * write or delete comments, share it, and open the correction, supplement, taste and cigar-box
 * screens. The detail header is inflated once and attached as the comment adapter's header view,
 * and each detail response rebuilds it through initCigarDetail. Comment pages of three are fetched
 * through getCigarCommentRequest, with getListPage tracking the page across refresh, load-more and
 * the rollback of empty or failed pages. The screen needs a logged-in user: setUpScreen stops
 * before building anything otherwise, and onRestart retries it once upKId is still unset. Sharing
 * runs in two steps, getPicAndShare recording the target and titles and getShareUrl later routing
 * on them.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.adapter.CigarCommentAdapter;
import cigar.jjw.com.cigarvip.cigar.adapter.CigarDetailImageAdapter;
import cigar.jjw.com.cigarvip.cigar.bean.CigarCommentBean;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTasteBean;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.activity.MainPageBigPictureActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.imagewatcher.CustomDotIndexProvider;
import cigar.jjw.com.cigarvip.homepage.imagewatcher.CustomLoadingUIProvider;
import cigar.jjw.com.cigarvip.homepage.imagewatcher.GlideSimpleLoader;
import cigar.jjw.com.cigarvip.homepage.imagewatcher.ImageWatcherHelper;
import cigar.jjw.com.cigarvip.homepage.util.MainBigPictureImageSize;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.SharePopDialog;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.activity.AddCigarToMyBoxActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import com.tencent.connect.share.QQShare;
import org.json.JSONObject;

public class CigarDetail1Activity extends BaseActivity {
    /**
     * Application object that supplies login state, the current user, the taste dictionary, the
     * local database and the share settings used throughout this screen.
     */
    private CigarApplication cigarApplication;

    //加载数据的布局
    private FrameLayout frame_mainpage_comment;
    private FrameLayout frame_mainpage_transpond;
    private FrameLayout frame_mainpage_like;
    private FrameLayout frame_mainpage_collect;

    private ImageView img_mainpage_like;
    private ImageView img_mainpage_comment;
    private ImageView img_mainpage_collect;
    private ImageView img_mainpage_transpond;

    /**
     * Image viewer helper created in initView, used by show for the customer pictures and released
     * in onDestroy.
     */
    private ImageWatcherHelper iwHelper;

    private TextView tv_mainpagecommentnum;
    private TextView tv_mainpagelikenum;
    private TextView tv_mainpagecollectnum;
    private TextView tv_mainpagetranspondnum;

    private TextView et_footercomment;

    //雪茄详情
    private ImageView img_cigardetailslogo;
    private TextView tv_cigardetailsname;
    private TextView tv_cigardetailsformalname;
    private TextView tv_cigardetailsLength;
    private TextView tv_cigardetailsscale;
    private TextView tv_cigardetailsAspect;
    private TextView tv_cigardetailsPlace;
    private TextView tv_cigardetailsPrice;
    private ImageView img_cigardetailsPicture;
    private TextView tv_cigardetailscontent;
    private RecyclerView recycler_cigardetailpicture;
    private RatingBar mRatingBar;
    //雪茄Tab
    private TabLayout main_cigardetailtab;

    private RelativeLayout cigar_detaillayout;

    private LinearLayout linear_normalcigar;
    private LinearLayout linear_editionscigar;
    private TextView tv_cigarpublishyear;
    private TextView tv_cigarpublishaddress;
    private TextView tv_cigarsizetype;
    private TextView tv_cigarpackspeci;
    private TextView tv_cigarpublishnum;

    private TagFlowLayout publishcigar_tastetab;
    private TextView tv_cigardetailpicsnull;

    private LinearLayout linear_cigardetail;
    private LinearLayout linear_cigardetailcontent;
    private LinearLayout linear_cigarpics;

    private LinearLayout linear_editionsdata;
    private LinearLayout linear_publishaddress;
    private LinearLayout linear_publishnum;

    private TextView tv_notestetextindetail;
    private TextView tv_cigatdetailcommentnull;
    /**
     * First holds the "cigarDetails" intent extra, which is either a marker string such as
     * "mainpagelist" or a cigar JSON object; after every successful detail response it is
     * overwritten with that response's data JSON.
     */
    private String cigarDetails;

    private PopupWindow mPopWindow;
    private LinearLayout linear_postcontentpop;
    private Button btn_commentdel;
    private Button btn_commentreply;
    private Button btn_cancel;


    /**
     * Number of comments asked for per page; it is sent as a string, so the request carries "3".
     */
    private int size = 3;
    /**
     * Zero-based comment page. Refresh and every full reload set it to 0, load-more adds 1 before
     * the request, and the comment callback steps it back by one when a later page comes back
     * empty or fails.
     */
    private int getListPage = 0;
    private String loadType = "";
    private RecyclerView recycle_cigarcommentlist;
    private CigarCommentBean cigarCommentBean;
    private CigarCommentAdapter cigarCommentAdapter;
    /**
     * URIs of the customer pictures in the same order as cigarData's picture list, so a grid
     * position can index straight into it when the viewer opens.
     */
    private List<Uri> cigarUrlsList = new ArrayList<>();

    private List<CigarCommentBean.CigarComment> cigarCommentList;
    /**
     * Starts as an empty bean so share, score and tag code never reads null before the first
     * detail response arrives; each response replaces it.
     */
    private CigarDetailsInfoBean.CigarDetails cigarData;

    private CigarDetailImageAdapter mPostImgAdapter;

    private SmartRefreshLayout cigarcomment_swiperefreshlayout;

    /**
     * Stays null when setUpScreen stops at the login check, and onRestart uses that null to decide
     * whether the screen still has to be built.
     */
    private String upkId;
    private UserBean.UserInfo mUserInfo;
    private String cpkId;
    private RatingBar score_ratingBar;
    private CheckBox cigarscore_sharetomainpage;


    private FrameLayout frame_cigarcomment;
    private LinearLayout linear_cigardetailbottom;
    private LinearLayout linear_cigarcomment;
    private EditText et_commentcontent;
    private EmotionMainFragment emotionMainFragment;

    private TextView tv_scoretocigar;
    private WXShare wxShare;
    private TextView tv_like;
    private TextView tv_collect;
    private TextView tv_transpond;
    private TextView tv_comment;
    private JSONArray PkIdArray;

    private LinearLayout linear_cigarscore;


    //分享
    private SharePopDialog popDialog;
    private PopupWindow mScorePopWindow;
    private LinearLayout linear_addressnote;
    private ImageView img_cigaraddresslogo;
    private CheckBox cigarcomment_sharetomainpage = null;

    private String cigarType;
    //分享

    private CigarShareUtil shareUtil;
    /**
     * Share state read by getShareUrl: deepLink comes from shareUtil, shareTo selects the channel
     * (-1 means none yet), and the title and context are taken from the cigar by getPicAndShare.
     */
    public String deepLink = "";
    public int shareTo = -1;
    public String shareTitle = "";
    public String shareContext = "";
    /**
     * Incremented in onResume and decremented in onPause, so it is 1 while the screen is in the
     * foreground and 0 otherwise.
     */
    public int resumeCount = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_cigar_detail1);
        setActivity(this,2);
        cigarApplication = (CigarApplication) getApplication();
        shareUtil  = new CigarShareUtil(this,"CigarDetail1Activity",cigarApplication);
        cigarCommentList = new ArrayList<>();
        mUserInfo = cigarApplication.getUserInfo();
        wxShare = new WXShare(this);
        // Every WeChat share result only raises a toast; no screen state changes on success,
        // cancel or failure.
        wxShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
            }
        });
        size = 3;
        getListPage = 0;
        // Empty placeholder until the detail request answers; setUpScreen may replace it earlier
        // when the intent carries cigar JSON.
        cigarData = new CigarDetailsInfoBean.CigarDetails();
        setUpScreen();
    }

    /** Logged out, it opens the login and onRestart builds the screen after it. */
    private void setUpScreen() {
        if (!cigarApplication.getIsLogin()) {
            Intent intent = new Intent(CigarDetail1Activity.this, LoginActivity.class);
            intent.putExtra("fromActivity","CigarDetail1Activity");
            startActivity(intent);
            return;
        }
        // Reached only when logged in, so mUserInfo is expected to hold a user with a pkId here.
        upkId = mUserInfo.getPkId();
        cigarDetails = getIntent().getStringExtra("cigarDetails");// 雪茄详情
        cpkId = getIntent().getStringExtra("cpkId"); // 雪茄Id
        cigarType = getIntent().getStringExtra("cigarType");

        // Without a "cpkId" extra the id is taken from the cigar JSON passed in "cigarDetails"; if
        // that extra were a marker string instead, Gson would fail to parse it.
        if (cpkId == null) {
            cigarData = new Gson().fromJson(cigarDetails, CigarDetailsInfoBean.CigarDetails.class);
            cpkId = cigarData.getPkId();
        }
        cigarCommentBean = new CigarCommentBean();

        tv_cigatdetailcommentnull = findViewById(R.id.tv_cigatcommentnull);
        cigarcomment_swiperefreshlayout = findViewById(R.id.cigardetailcomment_swiperefreshlayout);
        cigarcomment_swiperefreshlayout.setVisibility(View.VISIBLE);
        tv_cigatdetailcommentnull.setVisibility(View.GONE);


        //评论操作弹出行
        linear_postcontentpop = findViewById(R.id.linear_postcontentpop);
        linear_postcontentpop.setVisibility(View.GONE);
        btn_commentdel = findViewById(R.id.btn_commentdel);
        btn_commentreply = findViewById(R.id.btn_commentreply);
        btn_cancel = findViewById(R.id.btn_cancel);
        // Cancel closes the comment action row and brings back the bottom bar, the same swap the
        // delete buttons perform before sending.
        btn_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                linear_postcontentpop.setVisibility(View.GONE);
                linear_cigardetailbottom.setVisibility(View.VISIBLE);
            }
        });


        recycle_cigarcommentlist = findViewById(R.id.recycle_cigardetailcommentlist);
        // The adapter receives the current list object; later loads swap in data through
        // replaceData rather than relying on this shared reference.
        cigarCommentAdapter = new CigarCommentAdapter(R.layout.item_cigarcomment, cigarCommentList,cigarApplication);
        recycle_cigarcommentlist.setAdapter(cigarCommentAdapter);
        recycle_cigarcommentlist.addItemDecoration(new SpaceItemDecoration(0, 0, 10, 0));
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(CigarDetail1Activity.this);
        recycle_cigarcommentlist.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cigarCommentAdapter.notifyDataSetChanged();
        // Tapping a comment opens the action row with a delete button for its author, or with an
        // admin delete button for a user of type "4"; any other user gets no action row.
        cigarCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Repeated taps within the fast-click window are dropped so the row and its
                // listener are not rebuilt twice.
                if (OnMultiClickListener.isFastClick()) {
                    return;
                }
                // Compares the comment author's pkId with the current user's pkId to decide
                // whether the own-comment delete applies.
                if (cigarCommentList.get(position).getBaseUser().getPkId().equals(mUserInfo.getPkId())) { //自己发的帖子,可以删除
                    linear_cigardetailbottom.setVisibility(View.GONE);
                    linear_postcontentpop.setVisibility(View.VISIBLE);
                    btn_commentreply.setVisibility(View.GONE);
                    btn_commentdel.setText("删除");
                    btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // The index is stored before the request so the delete callback knows
                            // which list row to remove once the server confirms.
                            delPosition = position;
                            linear_postcontentpop.setVisibility(View.GONE);
                            linear_cigardetailbottom.setVisibility(View.VISIBLE);
                            LoadingDialog.LoadingShow(CigarDetail1Activity.this);
                            //删除对应点评
                            commentDeteleRequest(cigarCommentList.get(position).getBaseUser().getPkId(), cigarCommentList.get(position).getBackCigarMsg().getPkId());
                        }
                    });
                } else if (mUserInfo.getUserType().equals("4")) {//管理员，可以删除
                    linear_cigardetailbottom.setVisibility(View.GONE);
                    linear_postcontentpop.setVisibility(View.VISIBLE);
                    btn_commentreply.setVisibility(View.GONE);
                    btn_commentdel.setText("管理员删除");
                    btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            linear_postcontentpop.setVisibility(View.GONE);
                            linear_cigardetailbottom.setVisibility(View.VISIBLE);
                            // The admin delete sends the admin's own pkId as upkId, while the
                            // own-comment delete sends the comment author's pkId; both send the
                            // comment's pkId as ccpkId.
                            delPosition = position;
                            LoadingDialog.LoadingShow(CigarDetail1Activity.this);
                            //删除对应点评
                            commentDeteleRequest(mUserInfo.getPkId(), cigarCommentList.get(position).getBackCigarMsg().getPkId());
                        }
                    });
                }
            }
        });


        cigarcomment_swiperefreshlayout.setEnableRefresh(true); //使能下拉刷新
        cigarcomment_swiperefreshlayout.setEnableLoadmore(true);//使能加载
        // Pull-to-refresh restarts at page 0, and the callback then replaces the list instead of
        // appending to it.
        cigarcomment_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                tv_cigatdetailcommentnull.setVisibility(View.GONE);
                loadType = "ONREFRESH";
                getListPage = 0;
                getCigarCommentRequest(cpkId, size + "", getListPage, upkId, refreshlayout);

            }
        });
        // Load-more asks for the next page; if it returns nothing or fails, the callback restores
        // the previous page number so the same page is asked for again next time.
        cigarcomment_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                tv_cigatdetailcommentnull.setVisibility(View.GONE);
                loadType = "ONLOADMORE";
                getListPage = getListPage + 1;
                Log.d("CigarDetail1Activity", "------getListPage------>" + getListPage);
                getCigarCommentRequest(cpkId, size + "", getListPage, upkId, refreshlayout);
            }
        });
        // The first load passes no refresh layout, so the callback dismisses this loading dialog
        // instead of finishing a refresh or load-more.
        LoadingDialog.LoadingShow(CigarDetail1Activity.this);
        getCigarCommentRequest(cpkId, size + "", getListPage, upkId, null);



        //评论
        frame_cigarcomment = findViewById(R.id.frame_cigarcomment);
        linear_cigardetailbottom = findViewById(R.id.linear_cigardetailbottom);
        linear_cigarcomment = findViewById(R.id.linear_cigarcomment);
        linear_cigardetailbottom.setVisibility(View.VISIBLE);
        frame_cigarcomment.setVisibility(View.GONE);
        // Tapping the comment frame's backdrop closes the comment panel and restores the bottom
        // bar.
        frame_cigarcomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                linear_cigardetailbottom.setVisibility(View.VISIBLE);
                frame_cigarcomment.setVisibility(View.GONE);
            }
        });

        // The detail header is inflated without a parent and added as the adapter's first header,
        // so it scrolls together with the comments; all header views below are looked up inside
        // it.
        cigar_detaillayout = (RelativeLayout) ((LayoutInflater) CigarDetail1Activity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_cigardetail, null);
        cigarCommentAdapter.addHeaderView(cigar_detaillayout, 0);

        linear_normalcigar = cigar_detaillayout.findViewById(R.id.linear_normalcigar);
        linear_editionscigar = cigar_detaillayout.findViewById(R.id.linear_editionscigar);
        linear_editionsdata = cigar_detaillayout.findViewById(R.id.linear_editionsdata);
        linear_cigardetail = cigar_detaillayout.findViewById(R.id.linear_cigardetail);
        linear_cigardetailcontent = cigar_detaillayout.findViewById(R.id.linear_cigardetailcontent);
        linear_cigarpics = cigar_detaillayout.findViewById(R.id.linear_cigarpics);

        linear_cigarscore = cigar_detaillayout.findViewById(R.id.linear_cigarscore);
        // The score row in the header opens the same rating popup as the footer's score button.
        linear_cigarscore.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showScorePoputWindow();
            }
        });

        main_cigardetailtab = findViewById(R.id.main_cigardetailtab);

        linear_publishaddress = cigar_detaillayout.findViewById(R.id.linear_publishaddress);
        tv_cigarpublishyear = cigar_detaillayout.findViewById(R.id.tv_cigarpublishyear);
        tv_cigarpublishaddress = cigar_detaillayout.findViewById(R.id.tv_cigarpublishaddress);
        tv_cigarsizetype = cigar_detaillayout.findViewById(R.id.tv_cigarsizetype);
        tv_cigarpackspeci = cigar_detaillayout.findViewById(R.id.tv_cigarpackspeci);

        linear_publishnum = cigar_detaillayout.findViewById(R.id.linear_publishnum);
        tv_cigarpublishnum = cigar_detaillayout.findViewById(R.id.tv_cigarpublishnum);

        linear_addressnote = cigar_detaillayout.findViewById(R.id.linear_addressnote);
        img_cigaraddresslogo = cigar_detaillayout.findViewById(R.id.img_cigaraddresslogo);


        //动态添加菜单选项
        main_cigardetailtab.addTab(main_cigardetailtab.newTab().setText(getResources().getString(R.string.text_gailan)));
        main_cigardetailtab.addTab(main_cigardetailtab.newTab().setText(getResources().getString(R.string.text_presentation)));
        // Tabs are told apart by comparing their text with the two string resources, so renaming
        // either string keeps the mapping as long as both sides use the resource.
        main_cigardetailtab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().equals(getResources().getString(R.string.text_gailan))) {
                    addHead1();
                } else if (tab.getText().equals(getResources().getString(R.string.text_presentation))) {
                    addHead2();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each branch ends in the same detail request with the same ids; the first two re-read the
        // "cpkId" extra that was already read above.
        if (cigarDetails != null && cigarDetails.equals("mainpagelist")) {
            cpkId = getIntent().getStringExtra("cpkId");
            getCigarDataRequest(cpkId, mUserInfo.getPkId());
        } else if (cigarDetails != null && cigarDetails.equals("myCigarBox")) {
            cpkId = getIntent().getStringExtra("cpkId");
            getCigarDataRequest(cpkId, mUserInfo.getPkId());
        } else if (cigarDetails != null && cigarDetails.equals("descerncigar")) {
            getCigarDataRequest(cpkId, mUserInfo.getPkId());
        } else {
            getCigarDataRequest(cpkId, mUserInfo.getPkId());
        }
        // The footer bar and share dialog are built here, after the detail request has been sent;
        // the detail callback does not touch the footer, so the order between them does not
        // matter.
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A null upkId means setUpScreen stopped at the login check, so the user is fetched again
        // and setup retried; if still logged out the login screen opens again.
        if (upkId == null) {
            mUserInfo = cigarApplication.getUserInfo();
            setUpScreen();
            return;
        }
        // Coming back from another screen reloads the details, so edits made there such as added
        // tastes or a cigar-box change show up.
        if (cigarDetails != null && cigarDetails.equals("mainpagelist")) {
            cpkId = getIntent().getStringExtra("cpkId");
            getCigarDataRequest(cpkId, mUserInfo.getPkId());
        } else if (cigarDetails != null && cigarDetails.equals("myCigarBox")) {
            cpkId = getIntent().getStringExtra("cpkId");
            getCigarDataRequest(cpkId, mUserInfo.getPkId());
        } else if (cigarDetails != null && cigarDetails.equals("descerncigar")) {
            getCigarDataRequest(cpkId, mUserInfo.getPkId());
        } else {
            getCigarDataRequest(cpkId, mUserInfo.getPkId());
        }
        LoadingDialog.LoadingShow(CigarDetail1Activity.this);
        // Reloads the comments from the first page, replacing the list.
        getListPage = 0;
        // Passing no refresh layout makes the callback dismiss the loading dialog shown just
        // above.
        getCigarCommentRequest(cpkId, size + "", getListPage, upkId, null);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_cigarconfirm)); //设置标题
        setTitleBack(true, 0); //是否显示back
        setRightBtn("more", "CigarDetail1Activity"); //设置右按钮
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            finish();
        }
    }



    //获取雪茄评论网络请求
    private void getCigarCommentRequest(String cpkId, String size, final int page, String upkId, final RefreshLayout refreshlayout) {
        // Sends the cigar id, page size, page and user id; the page argument is kept final so the
        // callbacks can compare it with getListPage, which may have changed by the time the
        // response arrives.
        List<OkHttpUtils.Param> listParam = new ArrayList<>();
        listParam.add(new OkHttpUtils.Param("cpkId", cpkId));
        listParam.add(new OkHttpUtils.Param("size", size));
        listParam.add(new OkHttpUtils.Param("page", page + ""));
        listParam.add(new OkHttpUtils.Param("upkId", upkId));
        Log.d("CigarDetail1Activity", "------page------>" + page);
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/queryCigarMsg", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // With a refresh layout both finishRefresh and finishLoadmore are called
                        // so whichever gesture started the request ends; without one, the loading
                        // dialog shown by the caller is dismissed.
                        if (refreshlayout != null) {
                            refreshlayout.finishRefresh();
                            refreshlayout.finishLoadmore();
                        } else {
                            LoadingDialog.LoadingDismiss();
                        }
                        try {
                            final JSONObject jb = new JSONObject(response);
                            // The response handlers in this class branch on this code in the same
                            // way: 0 is success, -3 and 1015 show the error and call
                            // LogoutAndLogin, 1001 shows the request_usernotin text, and other
                            // codes show the server's "error" text or request_param_error when it
                            // is empty.
                            final int code = jb.getInt("code");
                            if (code == 0) { //成功
                                // The data array is wrapped as {"data": ...} so Gson can map it
                                // onto CigarCommentBean's data field.
                                String cigarCommentJson = "{\"data\":" + jb.getString("data") + "}";

                                cigarCommentBean = new Gson().fromJson(cigarCommentJson, CigarCommentBean.class);
                                // Page 0 builds a new list; later pages append at the end. For
                                // example, a refresh with three comments gives a list of 3, and
                                // load-more page 1 with two more gives 5.
                                if (getListPage == 0) {
                                    cigarCommentList = new ArrayList<>();
                                    cigarCommentList.addAll(cigarCommentBean.getData());
                                } else {
                                    cigarCommentList.addAll(cigarCommentList.size(), cigarCommentBean.getData());
                                }
                                // An empty later page steps the counter back, so the next load-more
                                // asks for that page again.
                                if (cigarCommentBean.getData().isEmpty() && page > 0 && getListPage == page) getListPage = page - 1;
                                cigarCommentAdapter.replaceData(cigarCommentList);//replace 没有 removeAll
                                cigarcomment_swiperefreshlayout.setVisibility(View.VISIBLE);
                                tv_cigatdetailcommentnull.setVisibility(View.GONE);

                            } else if (code == -1) {
                                String errorInfo = jb.getString("error");
                                if (errorInfo.isEmpty()) {
                                    Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String errorInfo = jb.getString("error");
                                Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                                // An invalid login ends the session, and the error text is shown
                                // even when empty.
                                cigarApplication.LogoutAndLogin();


                            } else if (code == 1001) {
                                Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                            } else if (code == 1015) {
                                String errorInfo = jb.getString("error");
                                if (errorInfo.isEmpty()) {
                                    Toast.makeText(CigarDetail1Activity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                                }
                                cigarApplication.LogoutAndLogin();

                            } else {
                                String errorInfo = jb.getString("error");
                                if (errorInfo.isEmpty()) {
                                    Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed load-more is rolled back only if no refresh reset the counter
                        // meanwhile: load-more page 3 fails with getListPage still 3, so it
                        // returns to 2.
                        if (page > 0 && getListPage == page) getListPage = page - 1;
                        if (refreshlayout != null) {
                            refreshlayout.finishRefresh();
                            refreshlayout.finishLoadmore();
                        } else {
                            LoadingDialog.LoadingDismiss();
                        }
                        Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }
                , listParam);
    }

    //获取雪茄详情网络请求
    private void getCigarDataRequest(String cpkId, String upkId) {
        // Sends cigarType along with the ids; cigarType comes from the intent at first and is
        // replaced by the server's value in initCigarDetail.
        List<OkHttpUtils.Param> listParam = new ArrayList<>();
        listParam.add(new OkHttpUtils.Param("cpkId", cpkId));
        listParam.add(new OkHttpUtils.Param("upkId", upkId));
        listParam.add(new OkHttpUtils.Param("cigarType", cigarType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/queryAllCigarDetail", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    final JSONObject jb = new JSONObject(response);
                    final int code = jb.getInt("code");
                    if (code == 0) { //成功
                        // The raw data JSON is kept in cigarDetails and parsed into cigarData
                        // before the header is rebuilt from it.
                        cigarDetails = jb.getString("data");
                        cigarData = new Gson().fromJson(cigarDetails, CigarDetailsInfoBean.CigarDetails.class);
                        initCigarDetail();

                    } else if (code == -1) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {
                        String errorInfo = jb.getString("error");
                        Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();

                    } else if (code == 1001) {
                        Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else if (code == 1015) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();

                    } else {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, listParam);
    }


    /**
     * Rebuilds the header from cigarData after each detail response. It shows the header section
     * of the selected tab.
     */
    private void initCigarDetail() {
        // Every rebuild first shows the overview section, then switches to the presentation
        // section when the second tab is selected, so a reload keeps the section the user was
        // viewing.
        linear_cigardetail.setVisibility(View.VISIBLE);
        linear_cigardetailcontent.setVisibility(View.GONE);
        linear_cigarpics.setVisibility(View.GONE);
        if (main_cigardetailtab.getSelectedTabPosition() == 1) addHead2();

        cigarType = cigarData.getCigarType();
        // "0" shows the normal-cigar rows; any other value shows the editions rows. Within those,
        // "1" hides the publish address, publish number and address note, "2" shows them and loads
        // the address logo, and any other value leaves those three rows as they were.
        if (cigarType.equals("0")) {
            linear_normalcigar.setVisibility(View.VISIBLE);
            linear_editionscigar.setVisibility(View.GONE);
            linear_editionsdata.setVisibility(View.GONE);
            linear_addressnote.setVisibility(View.GONE);

            tv_cigardetailsPlace = cigar_detaillayout.findViewById(R.id.tv_cigardetailsPlace);
            tv_cigardetailsPrice = cigar_detaillayout.findViewById(R.id.tv_cigardetailsPrice);
            tv_cigardetailsPlace.setText(cigarData.getProduceAddress());
            tv_cigardetailsPrice.setText("-");
        } else {
            linear_normalcigar.setVisibility(View.GONE);
            linear_editionscigar.setVisibility(View.VISIBLE);
            linear_editionsdata.setVisibility(View.VISIBLE);
            if(cigarType.equals("1")){
                linear_publishaddress.setVisibility(View.GONE);
                linear_publishnum.setVisibility(View.GONE);
                linear_addressnote.setVisibility(View.GONE);
            }else if(cigarType.equals("2")){
                linear_publishaddress.setVisibility(View.VISIBLE);
                linear_publishnum.setVisibility(View.VISIBLE);
                linear_addressnote.setVisibility(View.VISIBLE);
                tv_cigarpublishnum.setText(cigarData.getPublishNumber());
                // Glide rejects a destroyed activity, and this callback can arrive after the
                // screen has gone, so each image load checks isDestroy first.
                if (!isDestroy(CigarDetail1Activity.this)) {
                    Glide.with(CigarDetail1Activity.this)
                            .load(cigarData.getAddressNoteslogo())
                            .apply(RequestOptions.bitmapTransform(new CenterInside()).placeholder(R.drawable.cigarlogo_holder).error(R.drawable.cigarlogo_holder))
                            .into(img_cigaraddresslogo);
                }
            }

            tv_cigarpublishyear.setText(cigarData.getPublishYear()+"");
            tv_cigarpublishaddress.setText(cigarData.getPublishAddress());
            tv_cigarsizetype.setText(cigarData.getSizeType());
            tv_cigarpackspeci.setText(cigarData.getPackingSize());
        }

        img_cigardetailslogo = cigar_detaillayout.findViewById(R.id.img_cigardetailslogo);
        tv_cigardetailsname = cigar_detaillayout.findViewById(R.id.tv_cigardetailsname);
        tv_cigardetailsformalname = cigar_detaillayout.findViewById(R.id.tv_cigardetailsformalname);
        tv_cigardetailsscale = cigar_detaillayout.findViewById(R.id.tv_cigardetailsscale);
        tv_notestetextindetail = cigar_detaillayout.findViewById(R.id.tv_notestetextindetail);
        publishcigar_tastetab = cigar_detaillayout.findViewById(R.id.cigardetails_tastetab);
        tv_cigardetailsLength = cigar_detaillayout.findViewById(R.id.tv_cigardetailsLength);
        tv_cigardetailsAspect = cigar_detaillayout.findViewById(R.id.tv_cigardetailsAspect);
        img_cigardetailsPicture = cigar_detaillayout.findViewById(R.id.img_cigardetailsPicture);
        tv_cigardetailscontent = cigar_detaillayout.findViewById(R.id.tv_cigardetailscontent);

        tv_cigardetailpicsnull = cigar_detaillayout.findViewById(R.id.tv_cigardetailpicsnull); //无晒图文字提示
        recycler_cigardetailpicture = cigar_detaillayout.findViewById(R.id.recycler_cigardetailpicture); //晒图
        if (!isDestroy(CigarDetail1Activity.this)) {
            Glide.with(CigarDetail1Activity.this)
                    .load(cigarData.getLogoUrl())
                    .apply(RequestOptions.bitmapTransform(new CenterInside()).placeholder(R.drawable.cigarlogo_holder).error(R.drawable.cigarlogo_holder))
                    .into(img_cigardetailslogo);
        }

        tv_cigardetailsname.setText(cigarData.getNickName());
        tv_cigardetailsformalname.setText(cigarData.getGuanName());

        // Keeps one decimal by cutting at the dot plus two characters: "4.56" has its dot at index
        // 1, so substring(0, 3) gives "4.5". With no dot, indexOf returns -1 and only the first
        // character is kept.
        String gradeNum = cigarData.getGradeNum().substring(0, cigarData.getGradeNum().indexOf(".") + 2); //保留一位小数
        tv_cigardetailsscale.setText(gradeNum);

        mRatingBar = cigar_detaillayout.findViewById(R.id.cigardetailsscale_ratingBar);
        mRatingBar.setIsIndicator(true); // 不可操作
        // The rating bar takes the full grade string parsed as a float, so it shows the unrounded
        // value; a non-numeric grade would throw NumberFormatException here.
        mRatingBar.setRating(new Float(cigarData.getGradeNum()));

        // Tastes arrive as a comma-separated list of codes and are translated to names through the
        // application's taste dictionary.
        final CigarTasteBean cigarTasteList = cigarApplication.getCigarTasteList();
        final List<String> smell_list = new ArrayList<>();
        String tasteType = cigarData.getTasteType();
        // With no tastes, a prompt is shown instead of tags and tapping it opens the add-taste
        // screen, but only for a logged-in user.
        if (tasteType == null || tasteType.equals("")) { //如果没有风味
            tv_notestetextindetail.setVisibility(View.VISIBLE);
            tv_notestetextindetail.setText(getResources().getString(R.string.text_perfecttaste));
            //设置部分文字颜色
            SpannableString edutionText = new SpannableString(getResources().getString(R.string.text_perfecttaste));
            // Colors characters 16 to 20 of the prompt string, so that string must be at least 21
            // characters long or setSpan throws.
            edutionText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_backgroundcolor)), 16, 21, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_notestetextindetail.setText(edutionText);
            tv_notestetextindetail.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (cigarApplication.getIsLogin()) {
                        Intent addcigartaste_intent = new Intent(CigarDetail1Activity.this, AddCigarTasteActivity.class);
                        addcigartaste_intent.putExtra("ccPkid", cigarData.getPkId());
                        addcigartaste_intent.putExtra("cigarType", cigarData.getCigarType());
                        startActivity(addcigartaste_intent);
                    } else {
                        Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
                }
            });
            publishcigar_tastetab.setVisibility(View.GONE);
        } else {
            tv_notestetextindetail.setVisibility(View.GONE);
            tv_notestetextindetail.setText(getResources().getString(R.string.text_replenishtaste)); //暂时些这里
            publishcigar_tastetab.setVisibility(View.VISIBLE);

            // The loop runs one step past the last code so that its final step always appends the
            // add-taste tag. For tasteType "2,5" with both codes in the dictionary, the tags
            // become the two names followed by that tag; with a null dictionary list only that tag
            // is shown.
            String[] tastesplit = tasteType.split(",");
            for (int i = 0; i <= tastesplit.length; i++) {
                if (i < tastesplit.length && cigarTasteList.getData() != null) {
                    for (int j = 0; j < cigarTasteList.getData().size(); j++) {
                        // A name is added only while the list holds at most four entries, so no
                        // more than five taste names appear before the add-taste tag.
                        if (tastesplit[i].equals(cigarTasteList.getData().get(j).getCtype()) && smell_list.size() <= 4) {
                            smell_list.add(cigarTasteList.getData().get(j).getCname());
                        }
                    }
                } else if (i == tastesplit.length) {
                    smell_list.add(getResources().getString(R.string.text_replenishtaste));
                }
            }

            // Tags are styled by text: the one equal to the add-taste string gets the light style,
            // all others the pink style with white text.
            publishcigar_tastetab.setAdapter(new TagAdapter<String>(smell_list) {
                @Override
                public View getView(FlowLayout parent, int position, String smell_s) {
                    TextView ccTextView = (TextView) LayoutInflater.from(CigarDetail1Activity.this).inflate(R.layout.cigar_smalltv, parent, false);
                    ccTextView.setText(smell_s);
                    if (smell_s.equals(getResources().getString(R.string.text_replenishtaste))) {
                        ccTextView.setBackground(getResources().getDrawable(R.drawable.lightbg));
                        ccTextView.setTextColor(getResources().getColor(R.color.operationtextcolor));
                    } else {
                        ccTextView.setBackground(getResources().getDrawable(R.drawable.pinkbg));
                        ccTextView.setTextColor(getResources().getColor(R.color.white));

                    }
                    return ccTextView;
                }
            });
            //标签点击事件
            publishcigar_tastetab.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Only the add-taste tag opens the taste screen and consumes the click; other
                    // tags return false so the layout handles them itself.
                    if (smell_list.get(position).equals(getResources().getString(R.string.text_replenishtaste))) {
                        Intent addcigartaste_intent = new Intent(CigarDetail1Activity.this, AddCigarTasteActivity.class);
                        addcigartaste_intent.putExtra("ccPkid", cigarData.getPkId());
                        addcigartaste_intent.putExtra("cigarType", cigarData.getCigarType());
                        startActivity(addcigartaste_intent);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        tv_cigardetailsLength.setText(cigarData.getLongSize());
        tv_cigardetailsAspect.setText(cigarData.getRoundSize());
        if (!isDestroy(CigarDetail1Activity.this)) {
            Glide.with(CigarDetail1Activity.this)
                    .load(cigarData.getPicUrl())
                    .apply(RequestOptions.bitmapTransform(new FitCenter()).placeholder(R.drawable.cigar_loading).error(R.drawable.cigar_empty))
                    .into(img_cigardetailsPicture);
        }

        // The big picture viewer gets the single product picture URL and the tapped view's
        // measured size; logged-out users get a toast instead.
        img_cigardetailsPicture.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    String[] cigarurl = new String[1];
                    cigarurl[0] = cigarData.getPicUrl();
                    int imageViewWidth = v.getMeasuredWidth();
                    int imageViewHeight = v.getMeasuredHeight();
                    MainBigPictureImageSize mainBigPictureImageSize = new MainBigPictureImageSize(imageViewWidth, imageViewHeight);
                    new MainPageBigPictureActivity(CigarDetail1Activity.this, null, cigarurl, "", 0, mainBigPictureImageSize);
                } else {
                    Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Two "#" characters are prepended and drawn transparent, so the description starts
        // indented by their width.
        SpannableStringBuilder cigarContent = new SpannableStringBuilder("##" + cigarData.getContent());
        cigarContent.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_cigardetailscontent.setText(cigarContent);


        // An empty picture list is replaced with a fresh empty list before the grid adapter is
        // built over it.
        if (cigarData.getCigarPics().size() <= 0) {
            List<CigarDetailsInfoBean.CigarPicsBean> cigarpiclist = new ArrayList<>();
            cigarData.setCigarPics(cigarpiclist);
        }

        // Picture URIs for the image viewer, rebuilt on every reload.
        cigarUrlsList.clear();
        // Cleared first so repeated detail responses do not append duplicate URIs.
        for (int i = 0; i < cigarData.getCigarPics().size(); i++) { //存储数据
            Uri uri = Uri.parse(cigarData.getCigarPics().get(i).getPicUrl());
            cigarUrlsList.add(uri);
        }

        //晒图
        if (cigarData.getCigarPics().size() > 0) {
            tv_cigardetailpicsnull.setVisibility(View.GONE);
            recycler_cigardetailpicture.setVisibility(View.VISIBLE);
        } else {
            tv_cigardetailpicsnull.setVisibility(View.VISIBLE);
            recycler_cigardetailpicture.setVisibility(View.GONE);
        }
        // A new grid adapter is built on each reload with this activity passed in, which lets show
        // and getPosition be used for the same picture list.
        mPostImgAdapter = new CigarDetailImageAdapter(R.layout.item_postimage, cigarData.getCigarPics(), this);
        recycler_cigardetailpicture.setAdapter(mPostImgAdapter);
        // The spacing decoration is added only once; adding it on every reload would stack the
        // spacing each time.
        if (recycler_cigardetailpicture.getItemDecorationCount() == 0) recycler_cigardetailpicture.addItemDecoration(new SpaceItemDecoration(5, 5, 5, 5));
        GridLayoutManager gridLayoutManager;
        gridLayoutManager = new GridLayoutManager(CigarDetail1Activity.this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_cigardetailpicture.setLayoutManager(gridLayoutManager);
        mPostImgAdapter.notifyDataSetChanged();

    }

    //刷新雪茄数据
    public void refreshCigarData() {
        // Public entry point that shows the loading dialog and refetches details; the detail
        // callback dismisses the dialog and rebuilds the header.
        LoadingDialog.LoadingShow(CigarDetail1Activity.this);
        getCigarDataRequest(cpkId, mUserInfo.getPkId());
    }

    public void show(ImageView imageView, int position) {
        // The image viewer receives only the tapped view, keyed by its position, along with all
        // picture URIs, so it can animate from that one view and page through the rest.
        SparseArray<ImageView> imageViews = new SparseArray<>();
        imageViews.put(position, imageView);
        iwHelper.show(imageView, imageViews, cigarUrlsList);
    }

    public int getPosition(CigarDetailsInfoBean.CigarPicsBean cigarPicsBean) {
        // Returns the bean's index in the grid adapter's data, or -1 if the bean is not there.
        return mPostImgAdapter.getData().indexOf(cigarPicsBean);
    }


    public void addHead1() {
        // addHead1, addHead2 and addHead3 each leave exactly one of the three header sections
        // visible; the tab listener uses the first two.
        linear_cigardetail.setVisibility(View.VISIBLE);
        linear_cigardetailcontent.setVisibility(View.GONE);
        linear_cigarpics.setVisibility(View.GONE);
    }

    public void addHead2() {
        linear_cigardetail.setVisibility(View.GONE);
        linear_cigardetailcontent.setVisibility(View.VISIBLE);
        linear_cigarpics.setVisibility(View.GONE);
    }

    public void addHead3() {
        linear_cigardetail.setVisibility(View.GONE);
        linear_cigardetailcontent.setVisibility(View.GONE);
        linear_cigarpics.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // Creates the share dialog and the image viewer helper before the footer is built, since
        // footer and picture taps rely on both.
        popDialog = new SharePopDialog(CigarDetail1Activity.this, 0,SharePopDialog.ShareCigarMuseum);
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader()).setIndexProvider(new CustomDotIndexProvider()).setLoadingUIProvider(new CustomLoadingUIProvider());


        // Clearing the bar before adding the footer keeps a single footer even if this method runs
        // again.
        linear_cigardetailbottom.removeAllViews();
        LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View footerview = LayoutInflater.from(this).inflate(R.layout.footer_commentbar, null);
        footerview.setLayoutParams(LParams);

        //底部操作栏
        linear_cigardetailbottom.addView(footerview);
        frame_mainpage_comment = footerview.findViewById(R.id.frame_mainpage_comment);
        frame_mainpage_transpond = footerview.findViewById(R.id.frame_mainpage_transpond);
        frame_mainpage_like = footerview.findViewById(R.id.frame_mainpage_like);
        frame_mainpage_collect = footerview.findViewById(R.id.frame_mainpage_collect);
        //设置文字
        tv_comment = footerview.findViewById(R.id.tv_comment);
        tv_like = footerview.findViewById(R.id.tv_like);
        tv_collect = footerview.findViewById(R.id.tv_collect);
        tv_transpond = footerview.findViewById(R.id.tv_transpond);
        //设置Icon
        img_mainpage_comment = footerview.findViewById(R.id.img_mainpage_comment);
        img_mainpage_like = footerview.findViewById(R.id.img_mainpage_like);
        img_mainpage_collect = footerview.findViewById(R.id.img_mainpage_collect);
        img_mainpage_transpond = footerview.findViewById(R.id.img_mainpage_transpond);
        //设置数量

        tv_mainpagecommentnum = footerview.findViewById(R.id.tv_mainpagecommentnum);
        tv_mainpagecommentnum.setVisibility(View.GONE);
        tv_mainpagelikenum = footerview.findViewById(R.id.tv_mainpagelikenum);
        tv_mainpagelikenum.setVisibility(View.GONE);
        tv_mainpagecollectnum = footerview.findViewById(R.id.tv_mainpagecollectnum);
        tv_mainpagecollectnum.setVisibility(View.GONE);
        tv_mainpagetranspondnum = footerview.findViewById(R.id.tv_mainpagetranspondnum);
        tv_mainpagetranspondnum.setVisibility(View.GONE);

        et_footercomment = footerview.findViewById(R.id.et_footercomment);//评论点击

        //点赞按钮换为打分
        img_mainpage_like.setImageDrawable(getResources().getDrawable(R.drawable.icon_score));
        tv_like.setText(getResources().getString(R.string.text_dafen));
        // The footer's like button is repurposed as the score button and opens the rating popup.
        frame_mainpage_like.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showScorePoputWindow();
            }
        });

        //转发 使用分享
        frame_mainpage_transpond.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                popDialog.showDialog(CigarDetail1Activity.this);
            }
        });

        // Both the comment text field and the comment icon open the comment panel.
        et_footercomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showCigarCommentPoputWindow();
            }
        });

        frame_mainpage_comment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showCigarCommentPoputWindow();
            }
        });
        //收藏换为分享
        img_mainpage_collect.setVisibility(View.GONE);
        // The share icon and its label are hidden, although their click listener and text are
        // still set up below.
        tv_collect.setVisibility(View.GONE);
        img_mainpage_collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_share));
        tv_collect.setText(getResources().getString(R.string.dialog_share));

        img_mainpage_collect.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                popDialog.showDialog(CigarDetail1Activity.this);
            }
        });

    }


    private void showCigarCommentPoputWindow() {

        // A new empty array of mentioned users is started each time the comment panel opens.
        PkIdArray = new JSONArray(); // @ 用户
        linear_cigardetailbottom.setVisibility(View.GONE);
        frame_cigarcomment.setVisibility(View.VISIBLE);
        cigarcomment_sharetomainpage = findViewById(R.id.cigarcomment_sharetomainpage);
        Drawable drawable = getResources().getDrawable(R.drawable.checkboxselector);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to 40
        // by 40 pixels here.
        drawable.setBounds(0, 0, 40, 40);
        cigarcomment_sharetomainpage.setPadding(10, 0, 0, 0);
        cigarcomment_sharetomainpage.setCompoundDrawables(drawable, null, null, null);
        et_commentcontent = (EditText)
                findViewById(R.id.et_cigarcommentcontent);

        //自动打开键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the comment field right away.
        inputMethodManager.showSoftInput(et_commentcontent, 0);
        initEmotionMainFragment();
    }

    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // The emoji fragment is given this activity and bound to the comment field, so emoji picks
        // and sending come back through getEmojpicture and PublishComment.
        emotionMainFragment.setCigarDetail1Activity(CigarDetail1Activity.this,"cigarDetailActivity",cigarApplication);
        emotionMainFragment.bindToContentView(et_commentcontent);
        //把Fragment添加到Activity的布局中
        getSupportFragmentManager().popBackStack();
        // The previous emoji fragment's back-stack entry is popped before the new one is added, so
        // reopening the panel keeps a single entry.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fl_emotionview_cigarcomment, emotionMainFragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    //插入表情
    public void getEmojpicture(String inputString) {
        // Turns bracketed emoji names in the input into image spans and appends the result at the
        // end of the comment field.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(inputString);
        Resources res = getResources();
        //再用字符串匹配的方法，匹配inputString中的表情符号，并显示该表情

        String faceImg = "\\[([\u4E00-\u9FA5\\w])+\\]";
        // Matches a "[" followed by one or more CJK or word characters and a "]"; a name that
        // EmotionUtils cannot resolve stays as plain text.
        Pattern patternFace = Pattern.compile(faceImg);
        Matcher matcherFace = patternFace.matcher(spannableString);

        while (matcherFace.find()) {
            String keyStr = matcherFace.group();
            int start = matcherFace.start();

            String dirPath = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, keyStr);
            if (dirPath != null) {
                // The cast applies to the text size before the arithmetic, so 42.5 px becomes 42
                // and the emoji side is 42 * 13 / 10 = 54 px.
                int emojiSize = (int) et_commentcontent.getTextSize() * 13 / 10;
                AssetManager am = getAssets();
                InputStream is = null;
                try {
                    is = am.open(dirPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The asset is decoded and scaled to a square of emojiSize before the stream is
                // closed.
                Bitmap emojiBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(is), emojiSize, emojiSize, true);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ImageSpan imageSpanFace = new ImageSpan(this, emojiBitmap);
                // The image covers exactly the matched characters, so the text still holds the
                // bracketed name and sending uses that name.
                spannableString.setSpan(imageSpanFace, start, start + keyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            }
        }

        // The cursor is moved to the end so typing continues after the inserted emoji.
        et_commentcontent.append(spannableString);
        et_commentcontent.setSelection(et_commentcontent.getText().toString().length());
    }

    //提交
    public void PublishComment() {
        // getText().toString() drops the image spans, so the comment sent is the plain text with
        // bracketed emoji names.
        if (!et_commentcontent.getText().toString().isEmpty()) {
            publishCigarComment(et_commentcontent.getText().toString(), cpkId, mUserInfo.getPkId());
        } else {
            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.text_commentnotnull), Toast.LENGTH_LONG).show();
        }
    }

    //发布雪茄评论
    private void publishCigarComment(final String content, final String cigarId, final String userId) {
        // Posts the comment with the cigar type read from the field at send time.
        List<OkHttpUtils.Param> listParam = new ArrayList<>();
        listParam.add(new OkHttpUtils.Param("cpkId", cigarId));
        listParam.add(new OkHttpUtils.Param("content", content));
        listParam.add(new OkHttpUtils.Param("upkId", userId));
        listParam.add(new OkHttpUtils.Param("cigarType", cigarType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/publicshCigarMsg", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jb = new JSONObject(response);
                    final int code = jb.getInt("code");
                    if (code == 0) { //成功
                        // When sharing to the home page is checked, the panel is closed and the
                        // list reloaded only after the forwarding request succeeds; otherwise that
                        // happens here.
                        if (cigarcomment_sharetomainpage.isChecked()) { //分享
                            LoadingDialog.LoadingShow(CigarDetail1Activity.this);
                            TranSpondCigarInCommentRequest(userId, cigarId, getResources().getString(R.string.text_fromxigarcomment) + content, "", "");
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.text_addcigarteastsuccess), Toast.LENGTH_LONG).show();
                            frame_cigarcomment.setVisibility(View.GONE);
                            linear_cigardetailbottom.setVisibility(View.VISIBLE);
                            hideSoftKeyboard(CigarDetail1Activity.this);
                            et_commentcontent.setText("");
                            // Reloads from the first page, so the comment list is replaced.
                            getListPage = 0;
                            getCigarCommentRequest(cigarId, size + "", getListPage, userId, null);
                        }
                    } else if (code == -1) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String errorInfo = jb.getString("error");
                        Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();

                    } else if (code == 1001) {
                        Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();

                    } else {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, listParam);
    }


    //转发到我的博客
    private void TranSpondCigarInCommentRequest(String upkId, final String cpkId, String content, String netUrls, String relateUserPkIds) {
        // Forwards a comment as a post; netUrls and relateUserPkIds are sent only when non-empty,
        // and the only caller here passes empty strings for both.
        List<OkHttpUtils.Param> listParam = new ArrayList<>();
        listParam.add(new OkHttpUtils.Param("upkId", upkId));
        listParam.add(new OkHttpUtils.Param("cpkId", cpkId));
        listParam.add(new OkHttpUtils.Param("content", content));
        if (!netUrls.equals("")) {
            listParam.add(new OkHttpUtils.Param("netUrls", netUrls));
        }
        if (!relateUserPkIds.equals("")) {
            listParam.add(new OkHttpUtils.Param("relateUserPkIds", relateUserPkIds));
        }

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/trunCigarMsg", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jb = new JSONObject(response);
                    final int code = jb.getInt("code");
                    if (code == 0) { //成功
                        // On success the comment panel is closed, the field cleared and the
                        // comments reloaded from page 0 so the new comment shows.
                        Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.text_addcigarteastsuccess), Toast.LENGTH_LONG).show();
                        frame_cigarcomment.setVisibility(View.GONE);
                        linear_cigardetailbottom.setVisibility(View.VISIBLE);
                        hideSoftKeyboard(CigarDetail1Activity.this);
                        et_commentcontent.setText("");
                        // 雪茄评论请求
                        getListPage = 0;
                        getCigarCommentRequest(cpkId, size + "", getListPage, upkId, null);

                    } else if (code == -1) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {
                        String errorInfo = jb.getString("error");
                        Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();

                    } else if (code == 1001) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == 1015) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();

                    } else {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, listParam);
    }


    /**
     * Empty QQ listener base so doShareToQQ can override only the completion callback; errors and
     * cancels are ignored.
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

    public void getPicAndShare(int num) {
        // Records the chosen channel and the cigar's names, then asks shareUtil for the deep link;
        // getShareUrl reads these fields, so it has to run after this.
        shareTo = num;

        shareTitle = cigarData.getNickName();
        shareContext = cigarData.getGuanName();
        shareUtil.shareDeepLink("cigarContent",cpkId);
    }


    public void getShareUrl(){
        // Reads the link from shareUtil and routes on shareTo; with the initial -1 or any value
        // outside 0 to 4 nothing happens.
        deepLink = shareUtil.getDeepLinkUrl();
        switch (shareTo) {
            // Channel 0 is an in-app post: the whole cigar is serialized to JSON and handed to the
            // publish screen as a forwarded cigar.
            case 0:
                String cigarDataJson = new Gson().toJson(cigarData);
                Intent msgintent = new Intent(this, PublishPostActivity.class);
                msgintent.putExtra("fromActivity", "transpondCigar");
                msgintent.putExtra("msgData",cigarDataJson);
                startActivity(msgintent);
                break;
            // Channels 1 and 2 both share the deep link through WXShare and differ only in the
            // first argument, 1 or 0.
            case 1:
                WXShare.shareContextUrl(1,this, deepLink, shareTitle, shareContext);
                break;
            case 2:
                WXShare.shareContextUrl(0,this, deepLink, shareTitle, shareContext);
                break;
            case 3:
                shareToQQ();
                break;
            case 4:
                shareToQzone();
                break;
            default:
                break;
        }
    }

    private void shareToQQ() {
        // The cigar logo is used as the share image and the app name comes from the "title" entry
        // of the share settings, which is null if that entry is missing.
        String pic = cigarData.getLogoUrl();
        String title;
        Bundle params;

        title = cigarApplication.getShareInfo().getString("title", null);
        params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pic);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, title);
        // This flag hides the Qzone item in the QQ share dialog; the Qzone variant uses the
        // auto-open flag instead.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        doShareToQQ(params);
    }


    private void shareToQzone() {
        String pic = cigarData.getLogoUrl();
        String title;
        Bundle params;

        title = cigarApplication.getShareInfo().getString("title", null);
        params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pic);
        // Same fields as shareToQQ except the extra flag, which opens Qzone sharing directly.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        doShareToQQ(params);
    }

    private void doShareToQQ(Bundle params) {

        // Only a completed share raises a toast; the overridden onComplete still calls the empty
        // base method first.
        CigarApplication.mTencent.shareToQQ(CigarDetail1Activity.this, params, new BaseUiListener() {

            @Override
            public void onComplete(Object response) {
                super.onComplete(response);
                Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Tencent SDK so it can complete a QQ share started from this
        // screen.
        if (CigarApplication.mTencent != null) {
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void hideSoftKeyboard(Activity activity) {
        // Hides the keyboard through the focused view's window token; when nothing has focus
        // nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // While the emoji fragment exists it may consume back itself, for example to close its
        // picker; otherwise the normal back handling runs.
        if (emotionMainFragment != null) {
            //隐藏表情选择框
            if (!emotionMainFragment.isInterceptBackPress()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
        // Afterwards an open comment panel is closed and the keyboard hidden, whichever branch ran
        // above.
        if (frame_cigarcomment.getVisibility() == View.VISIBLE) {
            frame_cigarcomment.setVisibility(View.GONE);
            linear_cigardetailbottom.setVisibility(View.VISIBLE);
            hideSoftKeyboard(CigarDetail1Activity.this);
        }
    }

    //判断是否点击输入框外的空白处
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the comment panel is open, any touch outside it closes the panel and returns false
        // without dispatching, so that touch does not reach the views underneath.
        if (frame_cigarcomment != null && frame_cigarcomment.getVisibility() == View.VISIBLE && !inRangeOfView(frame_cigarcomment, ev)) {
            frame_cigarcomment.setVisibility(View.GONE);
            linear_cigardetailbottom.setVisibility(View.VISIBLE);
            hideSoftKeyboard(CigarDetail1Activity.this);
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击位置是否在指定View范围内
     *
     * @param v           --需要判断是否在范围内的View
     * @param ev          --触摸事件
     */
    private boolean inRangeOfView(View v, MotionEvent ev) {
        // Compares the touch with the view's on-screen rectangle, edges included: a view at (0,
        // 800) sized 1080 by 400 covers y 800 to 1200, so y 900 is inside and y 700 is not.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + v.getWidth()) || ev.getY() < y || ev.getY() > (y + v.getHeight())) {
            return false;
        }
        return true;
    }

    public void showScorePoputWindow() {
        // Builds a new rating popup each time it is opened, so the rating bar and labels always
        // start from cigarData's current values.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View scoreView = inflater.inflate(R.layout.item_popurwindowscigarscore, null);

        mScorePopWindow = new PopupWindow(scoreView);

        // The popup spans the screen width and a third of its height, so a 1080 by 1920 screen
        // gives 1080 by 640.
        Point outSize = CigarApplication.getSize(CigarDetail1Activity.this);
        int width = outSize.x;
        int height = outSize.y;
        mScorePopWindow.setWidth(width);
        mScorePopWindow.setHeight(height / 3);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // The activity window is dimmed to half opacity while the popup is open; both the dismiss
        // listener and scoreDismiss restore it to 1.
        wl.alpha = 0.5f;
        getWindow().setAttributes(wl);
        // A background drawable is set together with the outside-touchable and focusable flags so
        // touches outside close the popup.
        mScorePopWindow.setBackgroundDrawable(new BitmapDrawable());
        mScorePopWindow.setTouchable(true);
        mScorePopWindow.setOutsideTouchable(true);
        mScorePopWindow.setFocusable(true);

        mScorePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });


        // Lifting a finger above the top of the score panel inside the popup dismisses it, which
        // covers the popup's own area above the panel.
        scoreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            //点击ScorePopWindow区域外的事件
            public boolean onTouch(View v, MotionEvent event) {
                int height = scoreView.findViewById(R.id.linear_scorepop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        scoreDismiss();
                    }
                }
                return true;
            }
        });


        score_ratingBar = scoreView.findViewById(R.id.ratingBar_addcigarscore);
        // A step of 0.1 lets scores such as 4.3 be chosen instead of whole or half stars.
        score_ratingBar.setStepSize(new Float(0.1)); //0.1分解析度
        // Starts from the user's previous score, which must parse as a float; the score label
        // appears only when that score is above 0.
        score_ratingBar.setRating(new Float(cigarData.getSelfGradeNum()));
        cigarscore_sharetomainpage = scoreView.findViewById(R.id.cigarscore_sharetomainpage);
        tv_scoretocigar = scoreView.findViewById(R.id.tv_scoretocigar);
        tv_scoretocigar.setVisibility(View.GONE);
        if (new Float(cigarData.getSelfGradeNum()) > new Float(0)) {
            tv_scoretocigar.setVisibility(View.VISIBLE);
            tv_scoretocigar.setText(score_ratingBar.getRating() + "");
        }
        score_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_scoretocigar.setVisibility(View.VISIBLE);
                tv_scoretocigar.setText(score_ratingBar.getRating() + "");
            }
        });

        Button btn_addscoretocigar;
        btn_addscoretocigar = (Button) scoreView.findViewById(R.id.btn_addscoretocigar);
        // The popup is closed before the request, and the rating is sent as its float text, for
        // example "4.3".
        btn_addscoretocigar.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                scoreDismiss();
                LoadingDialog.LoadingShow(CigarDetail1Activity.this);
                upDateScoreforCogar(score_ratingBar.getRating() + "", cigarData.getPkId(), mUserInfo.getPkId());
            }
        });
        View rootview = LayoutInflater.from(CigarDetail1Activity.this).inflate(R.layout.activity_cigar_detail1, null);
        // The popup is placed at the bottom centre, with gravity applied against the screen.
        mScorePopWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private void scoreDismiss() {
        // Dismisses the score popup and restores window opacity directly.
        mScorePopWindow.dismiss();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }


    //更新雪茄打分数据
    private void upDateScoreforCogar(String gradeNum, String cigarCpkId, final String upkId) {
        // Sends the user's score; the response carries the cigar's new average in data.gradeNum.
        List<OkHttpUtils.Param> listParam = new ArrayList<>();
        listParam.add(new OkHttpUtils.Param("gradeNum", gradeNum));
        listParam.add(new OkHttpUtils.Param("cpkId", cigarCpkId));
        listParam.add(new OkHttpUtils.Param("upkId", upkId));
        listParam.add(new OkHttpUtils.Param("cigarType", cigarType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/gradeCigar", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jb = new JSONObject(response);
                    int code = jb.getInt("code");
                    if (code == 0) {
                        Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.text_addscoretocigarsuccess), Toast.LENGTH_LONG).show();
                        // The data field holds a JSON object as a string and is parsed again to
                        // read the new average.
                        JSONObject postData = new JSONObject(jb.getString("data"));
                        cigarData.setGradeNum(postData.getString("gradeNum"));
                        ContentValues values = new ContentValues();
                        values.put("gradeNum", postData.getString("gradeNum"));
                        // The new average is also written to the local "cigar" table row with this
                        // cigar's pkId, so other screens reading that table see it.
                        cigarApplication.getDateBase().update("cigar", values, "pkId = ?", new String[]{cigarData.getPkId()});

                        tv_scoretocigar.setText(getResources().getString(R.string.text_averagescore) + cigarData.getGradeNum());
                        mRatingBar.setRating(new Float(cigarData.getGradeNum()));
                        // The user's own score is stored locally, so reopening the popup starts
                        // from it without a new detail request.
                        cigarData.setSelfGradeNum(score_ratingBar.getRating() + "");

                        tv_cigardetailsscale.setText(postData.getString("gradeNum"));
                        //分享
                        if (cigarscore_sharetomainpage.isChecked()) {

                            String userPkId = mUserInfo.getPkId();
                            // The shared text is the score message joined to the rating by "&",
                            // for example "...&4.3".
                            String content = getResources().getString(R.string.text_addscoreshare) + "&" + score_ratingBar.getRating();
                            LoadingDialog.LoadingShow(CigarDetail1Activity.this);
                            TranSpondCigarScoreRequest(userPkId, cigarCpkId, content, "", "");
                        }

                    } else if (code == -1) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {
                        String errorInfo = jb.getString("error");
                        Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();


                    } else if (code == 1001) {
                        Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else if (code == 1015) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();

                    } else {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, listParam);

    }

    //转发雪茄打分到我的博客
    private void TranSpondCigarScoreRequest(String upkId, String cypkId, String content, String netUrls, String relateUserPkIds) {
        // Same forwarding endpoint as the comment share; a success only dismisses the loading
        // dialog, since the score toast has already been shown.
        List<OkHttpUtils.Param> listParam = new ArrayList<>();
        listParam.add(new OkHttpUtils.Param("upkId", upkId));
        listParam.add(new OkHttpUtils.Param("cpkId", cypkId));
        listParam.add(new OkHttpUtils.Param("content", content));
        if (!netUrls.equals("")) {
            listParam.add(new OkHttpUtils.Param("netUrls", netUrls));
        }
        if (!relateUserPkIds.equals("")) {
            listParam.add(new OkHttpUtils.Param("relateUserPkIds", relateUserPkIds));
        }

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/trunCigarMsg", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jb = new JSONObject(response);
                    int code = jb.getInt("code");
                    if (code == 0) { //成功

                    } else if (code == -1) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {
                        String errorInfo = jb.getString("error");
                        Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();

                    } else if (code == 1001) {
                        Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else if (code == 1015) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();

                    } else {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, listParam);
    }

    public void cigarDetailMore() {
        // Public entry for the title bar's "more" button; it only opens the menu popup.
        showPopupWindow();
    }
    private void showPopupWindow() {
        // Inflates the shared "more" menu and relabels it for this screen: correction and info
        // supplement are shown, the collect entry and its divider are hidden.
        View popview = LayoutInflater.from(this).inflate(R.layout.item_more, null);
        mPopWindow= new PopupWindow(popview);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with the background set below lets a touch outside or the back key
        // close the menu.
        mPopWindow.setFocusable(true);
        // The transparent background lets a touch outside the menu close it.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);

        //设置弹出框的布局
        TextView tv_popshare = popview.findViewById(R.id.tv_popshare);//纠错
        TextView tv_shareline = popview.findViewById(R.id.tv_shareline);//分割线
        TextView tv_popinform = popview.findViewById(R.id.tv_popinform);//信息完善
        TextView tv_collectupline = popview.findViewById(R.id.tv_collectupline);//分割线
        TextView tv_popcollect = popview.findViewById(R.id.tv_popcollect);//收藏

        tv_popshare.setVisibility(View.VISIBLE);
        tv_shareline.setVisibility(View.VISIBLE);
        tv_popshare.setText(getResources().getString(R.string.dialog_errorrecovery));
        tv_popinform.setText(getResources().getString(R.string.dialog_cigarinforeperfact));
        tv_popcollect.setVisibility(View.GONE);
        tv_collectupline.setVisibility(View.GONE);

        tv_popshare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Each menu item closes the menu first and passes only the cigar's pkId to the
                // next screen.
                mPopWindow.dismiss();
                Intent intent = new Intent(CigarDetail1Activity.this, CigarInfoCorrectionActivity.class);
                intent.putExtra("cpkId",cigarData.getPkId());
                startActivity(intent);
            }
        });

        tv_popinform.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPopWindow.dismiss();
                Intent intent = new Intent(CigarDetail1Activity.this, CigarInfoSupplementActivity.class);
                intent.putExtra("cpkId",cigarData.getPkId());
                startActivity(intent);
            }
        });

        // The menu drops down under the title bar's right button.
        mPopWindow.showAsDropDown(btn_rightBtn);
    }

    @Override
    protected void onResume() {
        resumeCount++;
        // The WeChat receiver is registered only while the screen is in the foreground and
        // unregistered in onPause.
        wxShare.register();
        super.onResume();
    }

    @Override
    protected void onPause() {
        resumeCount--;
        WXShare.unregister();
        super.onPause();
    }

    public void addCigarToMyBox(View view) { //用户点击
        // Logged-out users go to the login screen; logged-in users must be at least level 3 and
        // have fewer than 3 collections today. For example, level 2 is refused, and level 5 with 3
        // collections already hits the daily limit.
        if (cigarApplication.getIsLogin()) {  //如果登录状态
            if (mUserInfo.getUserLevel() < 3) {
                new AlertDialog.Builder(CigarDetail1Activity.this).setTitle(getResources().getString(R.string.dialog_tip)).setMessage("3级以上才可以收藏雪茄哦~").setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                ).show();
            } else if (mUserInfo.getCigarCollectNum() >= 3) {
                new AlertDialog.Builder(CigarDetail1Activity.this).setTitle(getResources().getString(R.string.dialog_tip)).setMessage("今日收藏雪茄次数已达上限~").setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }
                ).show();
            } else {//收藏雪茄
                // The cigar-box screen gets the formal name, type and pkId; onRestart reloads
                // details when the user comes back.
                Intent activityintent = new Intent(CigarDetail1Activity.this, AddCigarToMyBoxActivity.class);
                activityintent.putExtra("cigarName", cigarData.getGuanName());
                activityintent.putExtra("cigarType", cigarData.getCigarType());
                activityintent.putExtra("cpkId", cigarData.getPkId());
                startActivity(activityintent);
            }
        } else {
            // The login screen is told it was opened from "MainActivity", unlike the
            // "CigarDetail1Activity" origin sent in setUpScreen.
            Intent activityintent = new Intent(CigarDetail1Activity.this, LoginActivity.class);
            activityintent.putExtra("fromActivity","MainActivity");
            startActivity(activityintent);
        }
    }


    public void removeList(int position) {
        // Removes the row from the list and notifies the adapter, then hands the same list to
        // replaceData to resync its data.
        cigarCommentList.remove(position);
        cigarCommentAdapter.notifyItemRemoved(position);
        cigarCommentAdapter.notifyItemRangeChanged(position, cigarCommentList.size());
        cigarCommentAdapter.replaceData(cigarCommentList);
    }

    /**
     * Index of the comment awaiting deletion; set by the delete buttons and read by the delete
     * callback.
     */
    private int delPosition;
    /**
     * Deletes one comment by its ccpkId; on success the action row is closed and the stored row
     * removed locally without reloading the list.
     */
    private void commentDeteleRequest(String upkId, String ccpkId) {
        List<OkHttpUtils.Param> listParam = new ArrayList<>();
        listParam.add(new OkHttpUtils.Param("upkId", upkId));
        listParam.add(new OkHttpUtils.Param("ccpkId", ccpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/deleteCigarComment", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jb = new JSONObject(response);
                    int code = jb.getInt("code");
                    if (code == 0) {
                        Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                        linear_cigardetailbottom.setVisibility(View.VISIBLE);
                        linear_postcontentpop.setVisibility(View.GONE);
                        removeList(delPosition);
                    } else if (code == -1) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {
                        String errorInfo = jb.getString("error");
                        Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();

                    } else if (code == 1001) {
                        Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else if (code == 1015) {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();

                    } else {
                        String errorInfo = jb.getString("error");
                        if (errorInfo.isEmpty()) {
                            Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDetail1Activity.this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(CigarDetail1Activity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, listParam);
    }


    @Override
    protected void onDestroy() {
        // Drops the WeChat helper and releases the image viewer if initView created it.
        super.onDestroy();
        wxShare = null;
        PkIdArray = new JSONArray();
        wxShare = null;
        if (iwHelper != null) {
            iwHelper.destory();
        }
    }
}
