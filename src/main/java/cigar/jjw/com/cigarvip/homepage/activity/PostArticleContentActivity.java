/*
 * Shows one article post in detail: a header with title, date, author, tag badges, an HTML body
 * and a grid of reward givers, a paged comment list below it, and a bottom bar for liking,
 * collecting, rewarding and commenting. Loading is a chain: setRootView (or onRestart) calls
 * MyPostDataRequest, whose success stores articlePostContent, requests the reward givers and runs
 * initView; initView builds the list and header and asks for the first comment page, and the
 * reward response then calls refreshValue to fill the header and bottom bar. Comments and replies
 * are typed in a panel hosting EmotionMainFragment, and mentions are tracked in myAiteUserInfo and
 * PkIdArray. Sharing is two steps: getPicAndShare stores the share fields and asks CigarShareUtil
 * for a deep link, and getShareUrl dispatches on shareTo to reposting, WXShare or the Tencent QQ
 * SDK. Every request goes through OkHttpUtils.post with the user token and branches on the JSON
 * "code" field.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.adapter.MyCommentQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostCommentBean;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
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
 * Builds on BaseActivity: setRootView and initWidght are its hooks, onClick overrides its handler
 * and receives the title-bar ids, and textToMD5, readAiteContent, readEmojContent and isDestroy
 * come from it.
 */
public class PostArticleContentActivity extends BaseActivity {

    private ImageView img_essayauthorimg;
    private TextView tv_articletitle, tv_articletime;
    private WebView web_articlecontent;
    private TextView tv_essayauthorname, tv_essayauthentication;
    private TextView et_footercomment, tv_mainpagecommentnum, tv_mainpagelikenum, tv_mainpagecollectnum, tv_mainpagetranspondnum;
    private ImageView img_mainpage_comment, img_mainpage_transpond, img_mainpage_like, img_mainpage_collect;
    private FrameLayout frame_mainpage_comment, frame_mainpage_transpond, frame_mainpage_like, frame_mainpage_collect;
    private TextView tv_transpond,tv_articlecontent;
    /**
     * Logged-in user read from CigarApplication; its pkId decides author-only and self-only
     * behaviour throughout, and its token is passed to every OkHttpUtils.post call. onRestart
     * reads it again so a fresh login is picked up.
     */
    private UserBean.UserInfo mUserInfo;
    private CigarApplication cigarApplication;
    /**
     * Detail of the shown post, replaced on each successful MyPostDataRequest. The header, the
     * bottom bar, the share code and most click handlers read it, so none of them may run before
     * the first detail response has arrived.
     */
    private PostContentBean.ContentBean articlePostContent;
    private LinearLayout linear_postcontentbottom, linear_postcontentpop;
    private Button btn_commentdel, btn_commentreply, btn_cancel;
    /**
     * Adapter position of the comment whose delete button was tapped, stored before
     * commentDeteleRequest is sent so that its success callback can remove the same row through
     * removeList.
     */
    private int delPosition;
    private EmotionMainFragment emotionMainFragment;
    private EditText et_commentcontent;
    private FrameLayout frame_postcomment;
    private LinearLayout linear_postcomment;
    private TextView tv_dashangallnum;
    private LinearLayout linear_dashanglist,linear_articledashang;
    private RecyclerView recycler_dashang;
    private DashangPeopleQuickAdapter dashangAdapter;
    /**
     * mpkId is the post id taken from the launching Intent and sent with the post-level requests;
     * content and nickName hold the text and author of the comment being replied to, and
     * showCommentPoputWindow reads them to build the reply preview.
     */
    private String mpkId, content, nickName;
    /**
     * Reward count from the "countNum" field of the reward-giver response; zero hides the giver
     * list and the count on the reward button.
     */
    private int prizeNum = 0;
    /**
     * True when the "isPrised" field says the current user has already rewarded this post;
     * refreshValue and addBottomView then hide both reward entry points.
     */
    private boolean isPrize = false;
    /**
     * Id of the comment being replied to, set by the comment item click and sent as mcpkId by
     * SubmitCommentReplyRequest.
     */
    private String dupkId;
    /**
     * Parsed reward-giver response; its full list is what PrizeUserListActivity receives when the
     * placeholder grid entry is tapped.
     */
    private UserBean prizeUsers;
    private WXShare wxShare;
    /**
     * Rows bound to the reward grid. refreshValue fills it either with the first 17 givers plus a
     * placeholder entry or, for 18 or fewer givers, by pointing it at prizeUsers' own list.
     */
    private List<UserBean.UserInfo> newAllUserInfo;
    private RecyclerView recycler_postcontentlist;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private List<PostCommentBean.PostComment> myPostCommentList;
    private MyCommentQuickAdapter myCommentAdapter;
    private PostCommentBean myPostComment;
    private int listType;
    /**
     * Next comment page to request. A refresh resets it to 0, getResponseData adds one for every
     * non-empty page, and an empty page after the first one puts it back to 0.
     */
    private int commentPage;
    private String commentSize;
    /**
     * Sent as the laudNum parameter of the comment query; every assignment in this class sets it
     * to String.valueOf(Integer.MAX_VALUE), which is "2147483647".
     */
    private String laudNum = "";
    /**
     * Either "ONREFRESH" or "ONLOADMORE". getResponseData reads it to decide between replacing and
     * appending, so it has to be set before each onPostCommentRequest call.
     */
    private String loadType = "";
    private LinearLayout linear_postcontentheader;
    private RelativeLayout linear_essayauthor;
    private LinearLayout linear_username;
    private CigarShareUtil shareUtil;
    /**
     * Like request type as sent to the server: "0" asks to like and "1" asks to unlike, derived
     * from articlePostContent.isLaud() before each tap.
     */
    private String laudType = "";
    /**
     * Gate against overlapping like requests: a tap clears it and both callbacks of
     * onPostLikeRequest set it back, so taps made while a request is pending do nothing.
     */
    private boolean isLaud = true;
    /**
     * JSON array of {"upkId": id} objects for users mentioned in the comment being written;
     * recreated whenever the comment panel opens and after a successful submit, and sent as
     * relateUserPkIds.
     */
    private JSONArray PkIdArray;
    private List<UserBean.UserInfo> myAiteUserInfo = new ArrayList<>();
    /**
     * Share state written by getPicAndShare and read by getShareUrl; shareTo stays -1 until a
     * share target is chosen, and -1 falls to the default case, which does nothing.
     */
    public String deepLink = "";
    public String shareTitle = "";
    public String shareContext = "";
    public int shareTo = -1;


    public void setArticlePostContent(PostContentBean.ContentBean articlePostContent) {
        this.articlePostContent = articlePostContent;
    }

    /**
     * After refreshValue has run, the returned list can be the same object as
     * prizeUsers.getUserInfo(), so changes to it show up in both.
     */
    public List<UserBean.UserInfo> getNewAllUserInfo() {
        return newAllUserInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        this.setContentView(R.layout.activity_post_article_content);
        this.cigarApplication = (CigarApplication) this.getApplication();
        this.shareUtil = new CigarShareUtil(this, "PostArticleContentActivity", cigarApplication);
        this.mUserInfo = this.cigarApplication.getUserInfo();
        this.wxShare = new WXShare(this);
        this.prizeUsers = new UserBean();
        // Taken from the Intent extra "listType", 0 when the extra is absent.
        this.listType = getIntent().getIntExtra("listType", 0);
        // Page size sent as "size" with every comment query; getResponseData treats any non-empty
        // answer as a page and asks for the next one.
        this.commentSize = "10";
        this.newAllUserInfo = new ArrayList<>();
        wxShare.setListener(new WXShare.OnResponseListener() {

            @Override
            public void onSuccess() {
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
            }
        });
        this.mpkId = getIntent().getStringExtra("mpkId");
        // The detail request is the first link of the loading chain; its success callback creates
        // the header, list and bottom bar.
        if (cigarApplication.getIsLogin()) {
            LoadingDialog.LoadingShow(this);
            MyPostDataRequest(mpkId);
        } else {
            Intent intent = new Intent(PostArticleContentActivity.this, LoginActivity.class);
            // The extra tells LoginActivity which screen sent the user there.
            intent.putExtra("fromActivity", "PostContentActivity");
            startActivity(intent);
        }
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(PostArticleContentActivity.this.getResources().getString(R.string.text_articledetail));
        setTitleBack(true, 0);
        setTitleRightText(PostArticleContentActivity.this.getResources().getString(R.string.dialog_share));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.mpkId = getIntent().getStringExtra("mpkId");
        if (cigarApplication.getIsLogin()) {
            this.mUserInfo = this.cigarApplication.getUserInfo();
            LoadingDialog.LoadingShow(this);
            MyPostDataRequest(mpkId);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_rightTv:
                if (!OnMultiClickListener.isFastClick()) {
                    // canTurn "0" lets anyone share; any other value limits sharing to the post's
                    // author, and everyone else only sees the text_notturn dialog.
                    if (articlePostContent.getCanTurn().equals("0")) {
                        ShareArtical();
                    } else {
                        if (mUserInfo.getPkId().equals(articlePostContent.getCigarUser().getPkId())) {
                            ShareArtical();
                        } else {
                            new AlertDialog.Builder(this).setTitle(null)
                                    .setMessage(R.string.text_notturn)
                                    .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void ShareArtical() {
        // Opens the share chooser; the chosen target is expected to come back through
        // getPicAndShare, which starts the actual share.
        SharePopDialog sharePopDialog = new SharePopDialog(this, 2, SharePopDialog.SharePost);
        sharePopDialog.showDialog(PostArticleContentActivity.this);
    }

    /**
     * Builds the comment list and must run only after articlePostContent is set, because
     * addHeadertToPostContent at its end reads the post tag. It also fires the first comment page
     * and the read-count request, both of which close the loading dialog when they finish.
     */
    private void initView() {
        linear_postcontentbottom = (LinearLayout) findViewById(R.id.linear_postcontentbottom);
        linear_postcontentpop = (LinearLayout) findViewById(R.id.linear_postcontentpop);
        // The action pop (delete, reply, cancel) and the comment panel start hidden, and the
        // bottom bar is shown instead.
        linear_postcontentpop.setVisibility(View.GONE);
        btn_commentdel = (Button) findViewById(R.id.btn_commentdel);
        btn_commentreply = (Button) findViewById(R.id.btn_commentreply);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                linear_postcontentpop.setVisibility(View.GONE);
            }
        });
        frame_postcomment = (FrameLayout) findViewById(R.id.frame_postcomment);
        linear_postcomment = (LinearLayout) findViewById(R.id.linear_postcomment);
        frame_postcomment.setVisibility(View.GONE);
        linear_postcontentbottom.setVisibility(View.VISIBLE);
        // Tapping the panel's backdrop closes it and brings the bottom bar back without sending
        // anything.
        frame_postcomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                frame_postcomment.setVisibility(View.GONE);
                linear_postcontentbottom.setVisibility(View.VISIBLE);
            }
        });
        mSwipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.postcomment_swiperefreshlayout);
        mSwipeRefreshLayout.setEnableRefresh(true);
        mSwipeRefreshLayout.setEnableLoadmore(true);
        recycler_postcontentlist = (RecyclerView) findViewById(R.id.recycler_postcontentlist);

        myPostComment = new PostCommentBean();
        myPostCommentList = new ArrayList<>();
        // Initial load state: refresh mode, page 0; a null RefreshLayout makes
        // onPostCommentRequest dismiss the loading dialog instead of finishing a pull gesture.
        laudNum = String.valueOf(Integer.MAX_VALUE);
        LoadingDialog.LoadingShow(PostArticleContentActivity.this);
        loadType = "ONREFRESH";
        commentPage = 0;
        onPostCommentRequest(mpkId, commentSize, commentPage, laudNum, mUserInfo.getPkId(), null);
        readNumRequest(mpkId);
        // The adapter starts on the data of an empty PostCommentBean; real rows arrive later
        // through getResponseData.
        myCommentAdapter = new MyCommentQuickAdapter(R.layout.item_postcontentcomment, myPostComment.getData(), cigarApplication);
        recycler_postcontentlist.setAdapter(myCommentAdapter);
        recycler_postcontentlist.addItemDecoration(new SpaceItemDecoration(10, 0, 0, 0));
        LinearLayoutManager manager = new LinearLayoutManager(PostArticleContentActivity.this);
        recycler_postcontentlist.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        myCommentAdapter.notifyDataSetChanged();
        // Three outcomes depending on who taps. On one's own comment the pop offers "删除"; an admin
        // (userType "4") gets "管理员删除" plus reply; anyone else goes straight to the reply panel
        // with the comment's author, text and id stored for the reply.
        myCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (!OnMultiClickListener.isFastClick()) {
                    if (myPostCommentList.get(position).getCigarUser().getPkId().equals(mUserInfo.getPkId())) {
                        linear_postcontentpop.setVisibility(View.VISIBLE);
                        btn_commentreply.setVisibility(View.GONE);
                        btn_commentdel.setText("删除");
                        // The listener is rebuilt on every tap so that it captures this row's
                        // position; delPosition is set before the request so the success callback
                        // removes the same row.
                        btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                delPosition = position;
                                LoadingDialog.LoadingShow(PostArticleContentActivity.this);
                                // Deleting one's own comment sends the comment author's pkId,
                                // which equals the current user's here.
                                commentDeteleRequest(myPostCommentList.get(position).getCigarUser().getPkId(), myPostCommentList.get(position).getPkId());
                                linear_postcontentpop.setVisibility(View.GONE);
                            }
                        });
                    } else if (mUserInfo.getUserType().equals("4")) {
                        linear_postcontentpop.setVisibility(View.VISIBLE);
                        btn_commentreply.setVisibility(View.VISIBLE);
                        btn_commentdel.setText("管理员删除");
                        btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                delPosition = position;
                                LoadingDialog.LoadingShow(PostArticleContentActivity.this);
                                // The admin path sends the admin's own pkId as upkId, together
                                // with the id of the comment to delete.
                                commentDeteleRequest(mUserInfo.getPkId(), myPostCommentList.get(position).getPkId());
                                linear_postcontentpop.setVisibility(View.GONE);
                            }
                        });
                        btn_commentreply.setOnClickListener(new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                nickName = myPostCommentList.get(position).getCigarUser().getNickName();
                                content = myPostCommentList.get(position).getContent();
                                dupkId = myPostCommentList.get(position).getPkId();
                                // Reply type 2 passes the tapped row view so showInputComment can
                                // scroll that row above the input bar.
                                showCommentPoputWindow(2, view, position);
                                linear_postcontentpop.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        btn_commentdel.setVisibility(View.GONE);
                        btn_commentreply.setVisibility(View.VISIBLE);
                        nickName = myPostCommentList.get(position).getCigarUser().getNickName();
                        content = myPostCommentList.get(position).getContent();
                        dupkId = myPostCommentList.get(position).getPkId();
                        showCommentPoputWindow(2, view, position);
                        linear_postcontentpop.setVisibility(View.GONE);
                    }
                }
            }

        });
        // A pull-down restarts from page 0 in refresh mode and re-enables load-more, which an
        // earlier empty page may have switched off.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadType = "ONREFRESH";
                mSwipeRefreshLayout.setEnableLoadmore(true);
                laudNum = String.valueOf(Integer.MAX_VALUE);
                commentPage = 0;
                onPostCommentRequest(mpkId, commentSize, commentPage, laudNum, mUserInfo.getPkId(), refreshlayout);
            }
        });
        // Load-more keeps the current commentPage, which getResponseData already moved past the
        // last page received.
        mSwipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadType = "ONLOADMORE";
                onPostCommentRequest(mpkId, commentSize, commentPage, laudNum, mUserInfo.getPkId(), refreshlayout);
            }
        });
        // The header is added here because it needs myCommentAdapter to exist; its text is filled
        // later by refreshValue.
        addHeadertToPostContent();
    }

    /**
     * Inflates the article header into the comment adapter and looks up its views for
     * refreshValue. The badge views and the WebView settings are set here once, while title, date,
     * body and author are left for refreshValue.
     */
    private void addHeadertToPostContent() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        linear_postcontentheader = (LinearLayout) inflater.inflate(R.layout.header_articlecontent, null);
        myCommentAdapter.addHeaderView(linear_postcontentheader);
        tv_articletitle = (TextView) linear_postcontentheader.findViewById(R.id.tv_articletitle);
        tv_articletime = (TextView) linear_postcontentheader.findViewById(R.id.tv_articletime);
        tv_articlecontent = (TextView) linear_postcontentheader.findViewById(R.id.tv_articlecontent);
        linear_essayauthor = (RelativeLayout) linear_postcontentheader.findViewById(R.id.linear_essayauthor);
        img_essayauthorimg = (ImageView) linear_postcontentheader.findViewById(R.id.img_essayauthorimg);
        tv_essayauthorname = (TextView) linear_postcontentheader.findViewById(R.id.tv_essayauthorname);
        tv_essayauthentication = (TextView) linear_postcontentheader.findViewById(R.id.tv_essayauthentication);
        linear_dashanglist = (LinearLayout) linear_postcontentheader.findViewById(R.id.linear_dashanglist);
        tv_dashangallnum = (TextView) linear_postcontentheader.findViewById(R.id.tv_dashangallnum);
        recycler_dashang = (RecyclerView) linear_postcontentheader.findViewById(R.id.recycler_dashang);
        linear_dashanglist.setVisibility(View.GONE);
        ImageView elitesView = (ImageView) linear_postcontentheader.findViewById(R.id.img_elites);
        ImageView topView = (ImageView) linear_postcontentheader.findViewById(R.id.img_top);
        ImageView recommendView = (ImageView) linear_postcontentheader.findViewById(R.id.img_recommend);
        ImageView excellentView = (ImageView) linear_postcontentheader.findViewById(R.id.img_excellent);
        // postTag selects at most one badge: "2", "3", "4" or "5" each show one image, and any
        // other value shows none.
        if (articlePostContent.getPostTag().equals("2")) {//精华
            elitesView.setVisibility(View.VISIBLE);
        } else {
            elitesView.setVisibility(View.GONE);
        }
        if (articlePostContent.getPostTag().equals("3")) {//置顶
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
        if (articlePostContent.getPostTag().equals("4")) {//推荐
            recommendView.setVisibility(View.VISIBLE);
        } else {
            recommendView.setVisibility(View.GONE);
        }
        if (articlePostContent.getPostTag().equals("5")) {//名优
            excellentView.setVisibility(View.VISIBLE);
        } else {
            excellentView.setVisibility(View.GONE);
        }
        // JavaScript on and zoom and wide viewport off; the HTML is loaded later by refreshValue
        // with no base URL.
        web_articlecontent = (WebView) linear_postcontentheader.findViewById(R.id.web_articlecontent);
        web_articlecontent.getSettings().setJavaScriptEnabled(true);
        web_articlecontent.getSettings().setSupportZoom(false);
        web_articlecontent.getSettings().setBuiltInZoomControls(false);
        web_articlecontent.getSettings().setUseWideViewPort(false);
        web_articlecontent.getSettings().setLoadWithOverviewMode(false);
        linear_username = (LinearLayout) linear_postcontentheader.findViewById(R.id.linear_username);
        linear_articledashang = (LinearLayout) linear_postcontentheader.findViewById(R.id.linear_articledashang);
        // The grid adapter is built on newAllUserInfo, and refreshValue later replaces its data.
        dashangAdapter = new DashangPeopleQuickAdapter(R.layout.item_prizeuser, newAllUserInfo);
        recycler_dashang.setAdapter(dashangAdapter);
        recycler_dashang.addItemDecoration(new SpaceItemDecoration(5, 5, 10, 5));
        // Six columns, so the up to 18 cells that refreshValue produces fill at most three rows.
        GridLayoutManager manager = new GridLayoutManager(PostArticleContentActivity.this, 6);
        recycler_dashang.setLayoutManager(manager);
        dashangAdapter.notifyDataSetChanged();
        dashangAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The placeholder entry opens the full list of givers; a real giver opens that
                // user's home page unless it is the current user, for whom a tap does nothing.
                if (newAllUserInfo.get(position).getNickName().equals("更多")) {
                    Intent intent = new Intent(PostArticleContentActivity.this, PrizeUserListActivity.class);
                    intent.putExtra("prizeUsers", (Serializable) prizeUsers.getUserInfo());
                    startActivity(intent);
                } else {
                    if (!newAllUserInfo.get(position).getPkId().equals(mUserInfo.getPkId())) {
                        Intent intent = new Intent(PostArticleContentActivity.this, UsersHomeActivity.class);
                        intent.putExtra("userPkId", newAllUserInfo.get(position).getPkId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 请求阅读文章数据
     *
     * @param mpkId
     */
    private void readNumRequest(String mpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/readMsg", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
            }
        }, params);
    }

    /**
     * Fills the header and bottom bar from articlePostContent, prizeNum, isPrize and prizeUsers,
     * and is called from the reward-giver response. It uses views created by initView and
     * addHeadertToPostContent, so initView must already have run; addBottomView is rebuilt here
     * each time so the counts stay current.
     */
    public void refreshValue() {
        addBottomView();
        if (prizeNum <= 0) {
            linear_dashanglist.setVisibility(View.GONE);
        } else {
            linear_dashanglist.setVisibility(View.VISIBLE);
        }
        tv_dashangallnum.setText(String.format(PostArticleContentActivity.this.getResources().getString(R.string.text_arewardallnum), prizeNum + ""));
        newAllUserInfo.clear();
        // More than 18 givers shows the first 17 followed by the placeholder. With 25 givers the
        // grid holds indices 0 to 16 plus the placeholder, 18 cells; with exactly 18 givers all 18
        // are shown and there is no placeholder.
        if (prizeUsers.getUserInfo().size() > 18) {
            for (int i = 0; i < 17; i++) {
                newAllUserInfo.add(prizeUsers.getUserInfo().get(i));
            }
            UserBean.UserInfo userInfo = new UserBean.UserInfo();
            userInfo.setNickName("更多");
            // "picUrl" is the same literal that the author-avatar check treats as having no
            // picture.
            userInfo.setPicUrl("picUrl");
            newAllUserInfo.add(newAllUserInfo.size(), userInfo);
        } else {
            // With 18 or fewer givers the field now refers to prizeUsers' own list rather than a
            // copy, and that list is what replaceData receives.
            newAllUserInfo = prizeUsers.getUserInfo();
        }
        dashangAdapter.replaceData(newAllUserInfo);
        dashangAdapter.notifyDataSetChanged();
        tv_articletitle.setText(articlePostContent.getTitle());
        // The date pattern comes from resources; DateFormat.format accepts the Long as
        // milliseconds since the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat(PostArticleContentActivity.this.getResources().getString(R.string.date_format));
        Long convertTime = articlePostContent.getCreateDate();
        tv_articletime.setText(sdf.format(convertTime));
        // Keeps everything after the first '&' and turns newlines into <br>; with no '&', indexOf
        // gives -1 and the whole text is kept. For example "x&<p>a\nb</p>" becomes
        // "<p>a<br>b</p>".
        String htmlContent = articlePostContent.getContent().substring(articlePostContent.getContent().indexOf("&") + 1, articlePostContent.getContent().length()).replaceAll("\n", "<br>");
        List<String> allIV = new ArrayList<>();
        for (int i = 0; i < articlePostContent.getFileUrls().size(); i++) {
            allIV.add(articlePostContent.getFileUrls().get(i).getNetUrl());
        }
        web_articlecontent.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        // A null, empty or "picUrl" avatar falls back to icon_defaulthead; either way the image is
        // cropped to a circle.
        if (articlePostContent.getCigarUser().getPicUrl() != null && !articlePostContent.getCigarUser().getPicUrl().equals("picUrl") && !articlePostContent.getCigarUser().getPicUrl().equals("")) {
            // Glide.with rejects a destroyed activity, and this can run from a network callback
            // after the screen is closed.
            if (!BaseActivity.isDestroy(this)){
                Glide.with(PostArticleContentActivity.this).load(articlePostContent.getCigarUser().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(img_essayauthorimg);
            }
        } else {
            if (!BaseActivity.isDestroy(this)){
                Glide.with(PostArticleContentActivity.this).load(PostArticleContentActivity.this.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(img_essayauthorimg);
            }
        }
        // The avatar and the name row both open the author's home page, except when the viewer is
        // the author.
        img_essayauthorimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!articlePostContent.getCigarUser().getPkId().equals(mUserInfo.getPkId())) {
                    Intent intent = new Intent(PostArticleContentActivity.this, UsersHomeActivity.class);
                    intent.putExtra("userPkId", articlePostContent.getCigarUser().getPkId());
                    startActivity(intent);
                }
            }
        });
        linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!articlePostContent.getCigarUser().getPkId().equals(mUserInfo.getPkId())) {
                    Intent intent = new Intent(PostArticleContentActivity.this, UsersHomeActivity.class);
                    intent.putExtra("userPkId", articlePostContent.getCigarUser().getPkId());
                    startActivity(intent);
                }
            }
        });
        tv_essayauthorname.setText(articlePostContent.getCigarUser().getNickName());
        tv_essayauthentication.setVisibility(View.GONE);
        // The reward entry in the header is hidden for the author and for a user who has already
        // rewarded; the bottom-bar reward button follows the same rule.
        if (articlePostContent.getCigarUser().getPkId().equals(mUserInfo.getPkId())) {
            linear_articledashang.setVisibility(View.GONE);
        } else {
            if (isPrize) {
                linear_articledashang.setVisibility(View.GONE);
            } else {
                linear_articledashang.setVisibility(View.VISIBLE);
            }
        }
        linear_articledashang.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Only users at level 3 or above may reward; the reward screen gets the giver, the
                // post and the post author's ids.
                if (mUserInfo.getUserLevel() < 3) {
                    Toast.makeText(PostArticleContentActivity.this, "3级以下用户不能使用打赏功能", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(PostArticleContentActivity.this, ArticleGiveaRewardActivity.class);
                    intent.putExtra("upkId", mUserInfo.getPkId());
                    intent.putExtra("mpkId", articlePostContent.getPkId());
                    intent.putExtra("mupkId", articlePostContent.getCigarUser().getPkId());
                    PostArticleContentActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * 返回数据后的处理
     *
     * @param getData
     */
    private void getResponseData(List<PostCommentBean.PostComment> getData) {
        if (getData.size() > 0) {//说明有数据
            commentPage++;
            // A refresh swaps in a fresh list, removes any old footer, and then inserts the new
            // page at the top.
            if (loadType.equals("ONREFRESH")) {//下拉刷新动作
                myPostCommentList.clear();
                myPostCommentList = new ArrayList<>();
                myCommentAdapter.replaceData(myPostCommentList);
                myCommentAdapter.removeAllFooterView();
                myCommentAdapter.notifyDataSetChanged();
                myPostCommentList.addAll(getData);
                myCommentAdapter.addData(0, myPostCommentList);
            } else {//上拉加载的动作
                // Load-more appends after the rows already held by the adapter and keeps
                // myPostCommentList in step, since item clicks index into that list.
                myCommentAdapter.addData(myCommentAdapter.getData().size(), getData);
                myPostCommentList.addAll(getData);
            }
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.item_mainpagefooter, null);
            TextView footerText = (TextView) relativeLayout.findViewById(R.id.tv_itemfooter);
            footerText.setTextColor(getResources().getColor(R.color.titletextcolor));
            footerText.setPadding(0, 50, 0, 0);
            // An empty first page means the post has no comments; load-more stays on so a later
            // pull can still find new ones.
            if (commentPage == 0) {//没有新的内容
                myCommentAdapter.removeAllFooterView();
                footerText.setText(getResources().getString(R.string.text_nomorecomment));
            } else {
                myCommentAdapter.removeAllFooterView();
                footerText.setText(getResources().getString(R.string.text_nomorecomment));
                mSwipeRefreshLayout.setEnableLoadmore(false);
                commentPage = 0;
            }
            myCommentAdapter.addFooterView(relativeLayout);
        }
        myCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the bottom action bar from articlePostContent and prizeNum and wires its four
     * actions. Clearing the container first keeps repeated refreshValue calls from stacking bars,
     * and the fields point at the new bar's views for the like and collect handlers.
     */
    private void addBottomView() {
        linear_postcontentbottom.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View convertView = LayoutInflater.from(this).inflate(R.layout.footer_commentbar, null);
        convertView.setLayoutParams(params);
        linear_postcontentbottom.addView(convertView);
        frame_mainpage_comment = (FrameLayout) convertView.findViewById(R.id.frame_mainpage_comment);
        frame_mainpage_transpond = (FrameLayout) convertView.findViewById(R.id.frame_mainpage_transpond);
        img_mainpage_transpond = (ImageView) convertView.findViewById(R.id.img_mainpage_transpond);
        tv_transpond = (TextView) convertView.findViewById(R.id.tv_transpond);
        frame_mainpage_like = (FrameLayout) convertView.findViewById(R.id.frame_mainpage_like);
        frame_mainpage_collect = (FrameLayout) convertView.findViewById(R.id.frame_mainpage_collect);
        img_mainpage_comment = (ImageView) convertView.findViewById(R.id.img_mainpage_comment);
        img_mainpage_like = (ImageView) convertView.findViewById(R.id.img_mainpage_like);
        img_mainpage_collect = (ImageView) convertView.findViewById(R.id.img_mainpage_collect);
        tv_mainpagecommentnum = (TextView) convertView.findViewById(R.id.tv_mainpagecommentnum);
        tv_mainpagelikenum = (TextView) convertView.findViewById(R.id.tv_mainpagelikenum);
        tv_mainpagecollectnum = (TextView) convertView.findViewById(R.id.tv_mainpagecollectnum);
        tv_mainpagetranspondnum = (TextView) convertView.findViewById(R.id.tv_mainpagetranspondnum);
        et_footercomment = (TextView) convertView.findViewById(R.id.et_footercomment);
        // The reward button is hidden for the author and for a user who has already rewarded.
        if (mUserInfo.getPkId().equals(articlePostContent.getCigarUser().getPkId())) {
            frame_mainpage_transpond.setVisibility(View.GONE);
        } else {
            if (isPrize) {
                frame_mainpage_transpond.setVisibility(View.GONE);
            } else {
                frame_mainpage_transpond.setVisibility(View.VISIBLE);
            }
        }
        // The collect count is never shown; only the icon reflects the state.
        tv_mainpagecollectnum.setVisibility(View.GONE);
        if (articlePostContent.isCollection()) {
            Drawable drawablecollect = getResources().getDrawable(R.drawable.icon_collect);
            img_mainpage_collect.setImageDrawable(drawablecollect);
        } else {
            Drawable drawablecollect = getResources().getDrawable(R.drawable.icon_nocollect);
            img_mainpage_collect.setImageDrawable(drawablecollect);
        }
        // "0" when the post is currently liked, so that the next tap sends the unlike type.
        if (articlePostContent.isLaud()) {
            laudType = "0";
        } else {
            laudType = "1";
        }
        Drawable drawableTranspond = getResources().getDrawable(R.drawable.icon_reward);
        img_mainpage_transpond.setImageDrawable(drawableTranspond);
        tv_transpond.setText(getResources().getString(R.string.text_areward));
        img_mainpage_like = (ImageView) convertView.findViewById(R.id.img_mainpage_like);
        if (articlePostContent.isLaud()) {
            Drawable drawableliked = getResources().getDrawable(R.drawable.icon_likered);
            img_mainpage_like.setImageDrawable(drawableliked);
        } else {
            Drawable drawablelike = getResources().getDrawable(R.drawable.icon_like);
            img_mainpage_like.setImageDrawable(drawablelike);
        }
        // Counts are shown only when they are non-zero; a null or "0" comment or like count hides
        // the number.
        if (prizeNum != 0) {
            tv_mainpagetranspondnum.setVisibility(View.VISIBLE);
            tv_mainpagetranspondnum.setText(prizeNum + "");
        } else {
            tv_mainpagetranspondnum.setVisibility(View.GONE);
        }
        if (articlePostContent.getCommentNum() != null && !articlePostContent.getCommentNum().equals("0")) {
            tv_mainpagecommentnum.setVisibility(View.VISIBLE);
            tv_mainpagecommentnum.setText(articlePostContent.getCommentNum());
        } else {
            tv_mainpagecommentnum.setVisibility(View.GONE);
        }
        if (articlePostContent.getLaudNum() != null && !articlePostContent.getLaudNum().equals("0")) {
            tv_mainpagelikenum.setVisibility(View.VISIBLE);
            tv_mainpagelikenum.setText(articlePostContent.getLaudNum());
        } else {
            tv_mainpagelikenum.setVisibility(View.GONE);
        }
        frame_mainpage_transpond.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (mUserInfo.getUserLevel() < 3) {
                    Toast.makeText(PostArticleContentActivity.this, "3级以下用户不能使用打赏功能", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(PostArticleContentActivity.this, ArticleGiveaRewardActivity.class);
                    intent.putExtra("upkId", mUserInfo.getPkId());
                    intent.putExtra("mpkId", articlePostContent.getPkId());
                    intent.putExtra("mupkId", articlePostContent.getCigarUser().getPkId());
                    PostArticleContentActivity.this.startActivity(intent);
                }
            }
        });
        // canComment "0" opens the comment panel for anyone; any other value limits commenting to
        // the post's author, and the text entry and the comment icon follow the same rule.
        et_footercomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (articlePostContent.getCanComment().equals("0")) {
                    showCommentPoputWindow(1, null, -1);
                } else {
                    if (mUserInfo.getPkId().equals(articlePostContent.getCigarUser().getPkId())) {
                        showCommentPoputWindow(1, null, -1);
                    } else {
                        new AlertDialog.Builder(PostArticleContentActivity.this).setTitle(null)
                                .setMessage(R.string.text_notcomment)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }

            }
        });
        frame_mainpage_comment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (articlePostContent.getCanComment().equals("0")) {
                    showCommentPoputWindow(1, null, -1);
                } else {
                    if (mUserInfo.getPkId().equals(articlePostContent.getCigarUser().getPkId())) {
                        showCommentPoputWindow(1, null, -1);
                    } else {
                        new AlertDialog.Builder(PostArticleContentActivity.this).setTitle(null)
                                .setMessage(R.string.text_notcomment)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
            }
        });
        // Updates the icon and count at once, before the server answers, and then sends the
        // request. The count is reparsed from articlePostContent on every tap, so it does not
        // drift across taps.
        frame_mainpage_like.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (isLaud) {
                    isLaud = false;
                    if (articlePostContent.isLaud()) {
                        laudType = "0";
                    } else {
                        laudType = "1";
                    }
                    int likeNum = Integer.parseInt(articlePostContent.getLaudNum());
                    // Liked with laudNum "5": the icon turns grey, the count shows 4 and "1"
                    // (unlike) is sent. Unliked with "0": the icon turns red, the count shows "1"
                    // and "0" (like) is sent. Liked with "1": the count drops to 0 and text_laud
                    // is shown instead of a number.
                    if (laudType.equals("0")) {
                        laudType = "1";
                        Drawable drawablelike = getResources().getDrawable(R.drawable.icon_like);
                        img_mainpage_like.setImageDrawable(drawablelike);
                        --likeNum;
                        if (likeNum > 0) {
                            tv_mainpagelikenum.setText(likeNum + "");
                        } else {
                            tv_mainpagelikenum.setText(getResources().getString(R.string.text_laud));
                        }
                    } else if (laudType.equals("1")) {
                        laudType = "0";
                        Drawable drawableliked = getResources().getDrawable(R.drawable.icon_likered);
                        img_mainpage_like.setImageDrawable(drawableliked);
                        if (likeNum > 0) {
                            ++likeNum;
                            tv_mainpagelikenum.setText(likeNum + "");
                        } else {
                            tv_mainpagelikenum.setText("1");
                        }
                    }
                    onPostLikeRequest(laudType, articlePostContent.getPkId(), mUserInfo.getPkId());
                }
            }
        });
        // The collect icon flips at once; articlePostContent's collection flag changes only when
        // the server answers with code 0, and the next tap decides the direction from that flag.
        frame_mainpage_collect.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (articlePostContent.isCollection()) {
                    Drawable drawablecollect = getResources().getDrawable(R.drawable.icon_nocollect);
                    img_mainpage_collect.setImageDrawable(drawablecollect);
                    notCollectPostRequest(mUserInfo.getPkId(), articlePostContent.getPkId());
                } else {
                    Drawable drawablecollect = getResources().getDrawable(R.drawable.icon_collect);
                    img_mainpage_collect.setImageDrawable(drawablecollect);
                    collectPostRequest(mUserInfo.getPkId(), articlePostContent.getPkId());
                }
            }
        });
    }

    /**
     * Shows the like icon and count that articlePostContent holds, undoing a tap's change when
     * the like was not saved.
     */
    private void showLaudState() {
        img_mainpage_like.setImageDrawable(getResources().getDrawable(articlePostContent.isLaud() ? R.drawable.icon_likered : R.drawable.icon_like));
        tv_mainpagelikenum.setText(articlePostContent.getLaudNum());
    }

    /**
     * Sends a like or unlike for the post. laudType is the type already chosen by the tap handler,
     * and this parameter shadows the field of the same name.
     */
    private void onPostLikeRequest(final String laudType, final String mpkId, final String upkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("laudType", laudType));
        params.add(new OkHttpUtils.Param("mPkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/laudMsg", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                // Reopens the like gate whatever the outcome, so the next tap is accepted.
                isLaud = true;
                JSONObject mydata;
                try {
                    mydata = new JSONObject(response);
                    int code = mydata.getInt("code");
                    if (code != 0) {
                        showLaudState();
                    }
                    // On success "data" holds the new like total, which becomes
                    // articlePostContent's laudNum so the next tap starts from the server's count.
                    int newLaudNum = mydata.getInt("data");
                    if (code == 0) {
                        articlePostContent.setLaud(true);
                        // "0" was a like request and "1" an unlike, so the stored flag follows the
                        // type that was sent.
                        if (laudType.equals("0")) {
                            articlePostContent.setLaud(true);
                        } else {
                            articlePostContent.setLaud(false);
                        }
                        articlePostContent.setLaudNum(newLaudNum + "");
                        ContentValues laudValues = new ContentValues();
                        laudValues.put("post_content", new Gson().toJson(articlePostContent));
                    } else if (code == 1004) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.text_lauded), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = mydata.getString("error");
                        Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    showLaudState();
                    e.printStackTrace();
                }
            }

            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                isLaud = true;
                showLaudState();
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    /**
     * Adds the post to the user's collection; only code 0 sets the collection flag, and code 1007
     * shows text_collected.
     */
    private void collectPostRequest(String upkId, String mpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/collectMsg", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject mydata;
                try {
                    mydata = new JSONObject(response);
                    int code = mydata.getInt("code");
                    if (code == 0) {
                        articlePostContent.setCollection(true);
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.text_collectsuccess), Toast.LENGTH_LONG).show();
                    } else if (code == 1007) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = mydata.getString("error");
                        Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Removes the post from the collection; code 0 clears the flag, and the other codes are
     * handled as in collectPostRequest.
     */
    private void notCollectPostRequest(String upkId, String mpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteCollect", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject mydata;
                try {
                    mydata = new JSONObject(response);
                    int code = mydata.getInt("code");
                    if (code == 0) {
                        articlePostContent.setCollection(false);
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.text_cancelsuccess), Toast.LENGTH_LONG).show();
                    } else if (code == 1007) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = mydata.getString("error");
                        Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Opens the comment panel. Type 1 comments on the post; type 2 replies to a comment and first
     * shows a preview of the replied-to text, so nickName and content must be set before a type 2
     * call. PkIdArray is reset so that mentions from an earlier draft are not sent.
     */
    public void showCommentPoputWindow(final int commentType, final View view, final int position) {
        PkIdArray = new JSONArray();
        linear_postcontentbottom.setVisibility(View.GONE);
        frame_postcomment.setVisibility(View.VISIBLE);
        TextView et_replypeople = (TextView) findViewById(R.id.tv_mydoublecontext);
        if (commentType == 2) {
            et_replypeople.setVisibility(View.VISIBLE);
            // The preview is chosen by content: text holding the textToMD5("cigar") marker goes
            // through readAiteContent, text containing '[' goes through readEmojContent, and
            // anything else is shown as plain text after the formatted author line.
            if (content.indexOf(textToMD5("cigar")) >= 0) {
                et_replypeople.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople), nickName)).append(readAiteContent(content,this,et_replypeople,cigarApplication)));
            } else {
                if (content.indexOf("[") >= 0) {
                    et_replypeople.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople), nickName)).append(readEmojContent(content,this,et_replypeople)));
                } else {
                    et_replypeople.setText(String.format(getResources().getString(R.string.text_replypeople), nickName) + content);
                }
            }
        } else {
            et_replypeople.setVisibility(View.GONE);
        }
        // Looked up here rather than in initView; emotion input, mentions and upload all use this
        // field, so they depend on the panel having been opened.
        et_commentcontent = (EditText) findViewById(R.id.et_postcommentcontent);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_commentcontent, 0);
        initEmotionMainFragment(commentType, view, position);
    }

    /**
     * Opens MyFocusOnPeopleActivity with pagetype 7 so a followed user can be picked for a
     * mention.
     */
    public void aiteMyFocusPeople() {
        Intent intent = new Intent(PostArticleContentActivity.this, MyFocusOnPeopleActivity.class);
        intent.putExtra("pagetype", 7);
        PostArticleContentActivity.this.startActivity(intent);
    }

    private void showEditTextString(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        TextDrawable drawable = new TextDrawable(PostArticleContentActivity.this);
        drawable.setText(text);
        drawable.setTextSize(DensityUtils.px2sp(PostArticleContentActivity.this, et_commentcontent.getTextSize()));
        drawable.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
        Bitmap bitmap = drawableToBitmap(drawable);
        ImageSpan imageSpan = new ImageSpan(PostArticleContentActivity.this, bitmap);
        //用ImageSpan对象替换你输入的文本
        builder.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_commentcontent.append(builder);
        String commentString = et_commentcontent.getText().toString();
        //光标移到文本末尾
        et_commentcontent.setSelection(commentString.length());
    }

    /**
     * Draws the drawable at its intrinsic size; Bitmap.createBitmap needs a positive width and
     * height. Any drawable that is not opaque gets ARGB_8888 so transparent pixels survive, and
     * opaque ones use RGB_565.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public void getAitePeople(UserBean.UserInfo userInfo) {
        if (myAiteUserInfo.size() > 0) {
            for (UserBean.UserInfo info : myAiteUserInfo) {
                if (info.getPkId().equals(userInfo.getPkId())) {
                    Toast.makeText(this, getResources().getString(R.string.text_aiteed), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    showEditTextString("@" + userInfo.getNickName() + " ");
                    myAiteUserInfo.add(userInfo);
                    try {
                        JSONObject usrJson = new JSONObject();
                        usrJson.put("upkId", userInfo.getPkId());
                        PkIdArray.put(usrJson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return;
                }
            }
        } else {
            showEditTextString("@" + userInfo.getNickName() + " ");
            myAiteUserInfo.add(userInfo);
            try {
                JSONObject usrJson = new JSONObject();
                usrJson.put("upkId", userInfo.getPkId());
                PkIdArray.put(usrJson);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the draft as a post comment (type 1) or as a reply (type 2) and refuses an empty
     * draft with a toast. Before sending, each mention still present in the text is rewritten into
     * marked form, and mentions whose text was deleted are removed from myAiteUserInfo.
     */
    public void UpLoadPostCommentString(int commentType) {
        switch (commentType) {
            case 1:
                if (!et_commentcontent.getText().toString().isEmpty()) {
                    LoadingDialog.LoadingShow(PostArticleContentActivity.this);
                    String commentString = et_commentcontent.getText().toString();
                    Iterator<UserBean.UserInfo> commentIterator = myAiteUserInfo.iterator();
                    while (commentIterator.hasNext()) {
                        UserBean.UserInfo info = commentIterator.next();
                        // With M standing for textToMD5("cigar"), nickname "Tom" and pkId "42",
                        // "@Tom " becomes "|M@Tom {42}M|"; replace rewrites every occurrence of
                        // that nickname in the draft.
                        if (commentString.indexOf("@" + info.getNickName() + " ") >= 0) {
                            commentString = commentString.replace("@" + info.getNickName() + " ", "|" + textToMD5("cigar") + "@" + info.getNickName() + " {" + info.getPkId() + "}" + textToMD5("cigar") +  "|");
                        } else {
                            commentIterator.remove();
                        }
                    }
                    // A post comment is addressed to the post's author as answerUpkId and sends
                    // the mention array as relateUserPkIds.
                    String mPkId = articlePostContent.getPkId();
                    String answerPkId = articlePostContent.getCigarUser().getPkId();
                    SubmitCommentRequest(mUserInfo.getPkId(), commentString, answerPkId, mPkId,PkIdArray.toString());
                } else {
                    Toast.makeText(this, getResources().getString(R.string.text_commentnotnull), Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                if (!et_commentcontent.getText().toString().isEmpty()) {
                    LoadingDialog.LoadingShow(PostArticleContentActivity.this);
                    String replyString = et_commentcontent.getText().toString();
                    Iterator<UserBean.UserInfo> replyIterator = myAiteUserInfo.iterator();
                    while (replyIterator.hasNext()) {
                        UserBean.UserInfo info = replyIterator.next();
                        if (replyString.indexOf("@" + info.getNickName() + " ") >= 0) {
                            replyString = replyString.replace("@" + info.getNickName() + " ", "|" + textToMD5("cigar") + "@" + info.getNickName() + " {" + info.getPkId() + "}"+ textToMD5("cigar")+ "|");
                        } else {
                            replyIterator.remove();
                        }
                    }
                    // A reply goes to the comment stored in dupkId and sends no mention list.
                    SubmitCommentReplyRequest(mUserInfo.getPkId(), replyString, dupkId);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.text_commentnotnull), Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    /**
     * 发表评论
     *
     * @param upkId
     * @param content
     * @param answerUpkId
     * @param mpkId
     * @param relateUserPkIds
     */
    private void SubmitCommentRequest(String upkId, final String content, String answerUpkId, final String mpkId, String relateUserPkIds) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("content", content));
        params.add(new OkHttpUtils.Param("answerUpkId", answerUpkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        // relateUserPkIds is omitted when the string is empty.
        if (!relateUserPkIds.equals("")){
            params.add(new OkHttpUtils.Param("relateUserPkIds", relateUserPkIds));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/publishComment", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject mydata;
                try {
                    mydata = new JSONObject(response);
                    int code = mydata.getInt("code");
                    if (code == 0) {
                        // "data" is a user object here, and it is parsed into UserBean.UserInfo
                        // before being stored in the application.
                        String userInfoString = mydata.getString("data");
                        UserBean.UserInfo newUserInfo = new Gson().fromJson(userInfoString, UserBean.UserInfo.class);
                        cigarApplication.setUserInfo(newUserInfo);
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.text_commentsuccess), Toast.LENGTH_LONG).show();
                        frame_postcomment.setVisibility(View.GONE);
                        linear_postcontentbottom.setVisibility(View.VISIBLE);
                        hideSoftKeyboard(PostArticleContentActivity.this);
                        et_commentcontent.setText("");
                        PkIdArray = new JSONArray();
                        loadType = "ONREFRESH";
                        mSwipeRefreshLayout.setEnableLoadmore(true);
                        laudNum = String.valueOf(Integer.MAX_VALUE);
                        commentPage = 0;
                        onPostCommentRequest(mpkId, commentSize, commentPage, laudNum, mUserInfo.getPkId(), null);
                    } else if (code == -1) {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = mydata.getString("error");
                        Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 回复评论
     *
     * @param upkId
     * @param content
     * @param mcpkId
     */
    private void SubmitCommentReplyRequest(String upkId, final String content, String mcpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("content", content));
        params.add(new OkHttpUtils.Param("mcpkId", mcpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/publishMsgReply", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject mydata;
                try {
                    mydata = new JSONObject(response);
                    int code = mydata.getInt("code");
                    if (code == 0) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.text_replysuccess), Toast.LENGTH_LONG).show();
                        frame_postcomment.setVisibility(View.GONE);
                        linear_postcontentbottom.setVisibility(View.VISIBLE);
                        hideSoftKeyboard(PostArticleContentActivity.this);
                        et_commentcontent.setText("");
                        PkIdArray = new JSONArray();
                        loadType = "ONREFRESH";
                        mSwipeRefreshLayout.setEnableLoadmore(true);
                        laudNum = String.valueOf(Integer.MAX_VALUE);
                        commentPage = 0;
                        // Unlike SubmitCommentRequest, this reload uses the field mpkId, the post
                        // id from the Intent.
                        onPostCommentRequest(mpkId, commentSize, commentPage, laudNum, mUserInfo.getPkId(), null);
                    } else if (code == -1) {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = mydata.getString("error");
                        Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    /**
     * Puts a new EmotionMainFragment bound to the comment box into the panel and hands it this
     * activity and the comment type. Popping the back stack first keeps earlier panels from piling
     * up, since each replace is added to the back stack. A non-null row view also scrolls that row
     * into sight.
     */
    public void initEmotionMainFragment(int commentType, View view, int position) {
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, new Bundle());
        emotionMainFragment.bindToContentView(et_commentcontent);
        emotionMainFragment.setCommentBarShowType(commentType);
        emotionMainFragment.setPostArticleContentActivity(PostArticleContentActivity.this, "postArticleContentActivity", cigarApplication);
        getSupportFragmentManager().popBackStack();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_mypostcomment, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        if (view != null) {
            showInputComment(view, position);
        }
    }

    /**
     * Inserts text into the comment box, turning each bracketed token that EmotionUtils knows into
     * an image taken from the app's assets; unknown tokens stay plain text.
     */
    public void getEmojpicture(String string) {
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        getResources();
        // Matches one or more CJK or word characters inside square brackets, so a token such as
        // "[abc]" is looked up by its whole text, brackets included.
        String regex = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern mPattern = Pattern.compile(regex);
        Matcher matcher = mPattern.matcher(builder);
        while (matcher.find()) {
            String key = matcher.group();
            int start = matcher.start();
            String bitmapUrl = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, key);
            if (bitmapUrl != null) {
                int tempSize = (int) et_commentcontent.getTextSize();
                // Emoji are drawn 30% larger than the text, using integer arithmetic: a 40 px text
                // size gives 40 + 120/10 = 52 px squares.
                tempSize = tempSize + tempSize * 3 / 10;
                AssetManager am = getAssets();
                InputStream is = null;
                try {
                    is = am.open(bitmapUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(is), tempSize, tempSize, true);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ImageSpan span = new ImageSpan(PostArticleContentActivity.this, bitmap);
                builder.setSpan(span, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        int index = et_commentcontent.getSelectionStart(); // 获取光标所在位置
        Editable edit = et_commentcontent.getEditableText(); // 获取EditText的文字
        // A cursor at the end, or with no selection (-1), appends; otherwise the text goes in at
        // the cursor. Either way the cursor then moves to the end.
        if (index < 0 || index >= edit.length()) {
            edit.append(builder);
        } else {
            edit.insert(index, builder); // 光标所在位置插入文字
        }
        et_commentcontent.setSelection(edit.length());
    }

    /**
     * Scrolls the list so the bottom of the tapped row lines up with the top of the input panel.
     * With the row top at y 900, a height of 200 and the panel top at 1000, it scrolls by 900 -
     * (1000 - 200) = 100, moving the row's bottom from 1100 to 1000.
     */
    public void showInputComment(View view, int position) {
        int y = getY(view);
        int height = view.getHeight();
        int recy_y = getY(linear_postcomment);
        recycler_postcontentlist.smoothScrollBy(0, y - (recy_y - height));
    }

    /**
     * 获取控件左上角的坐标y
     *
     * @param v
     * @return
     */
    private int getY(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
        return location[1];
    }

    /**
     * Requests one page of comments and passes it to getResponseData. A non-null RefreshLayout
     * means a pull gesture is waiting and is finished in either callback; null means the loading
     * dialog was shown and is dismissed instead.
     */
    private void onPostCommentRequest(String pkId, String size, int page, String laudNum, String upkId, final RefreshLayout refreshLayout) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("mpkId", pkId));
        params.add(new OkHttpUtils.Param("size", size));
        params.add(new OkHttpUtils.Param("page", page + ""));
        params.add(new OkHttpUtils.Param("laudNum", laudNum));
        params.add(new OkHttpUtils.Param("upkId", upkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryComment", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            public void onSuccess(String response) {
                JSONObject mydata;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                try {
                    mydata = new JSONObject(response);
                    int code = mydata.getInt("code");
                    if (code == 0) {
                        String data = mydata.getString("data");
                        // The "data" array is wrapped as {"data": ...} so Gson can map it onto
                        // PostCommentBean; the field myPostComment is replaced on each page.
                        data = "{\"data\":" + data + "}";
                        myPostComment = new Gson().fromJson(data, PostCommentBean.class);
                        getResponseData(myPostComment.getData());
                    } else if (code == -1) {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = mydata.getString("error");
                        Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    /**
     * Fetches reward count, whether the user has rewarded and the giver list, then calls
     * refreshValue. Its callback needs the views that initView creates, which MyPostDataRequest
     * builds right after issuing this request.
     */
    private void getPrizeUsersRequest(String pkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("mpkId", pkId));
        params.add(new OkHttpUtils.Param("upkId", mUserInfo.getPkId()));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryPriseUser", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            public void onSuccess(String response) {
                JSONObject mydata;
                LoadingDialog.LoadingDismiss();
                try {
                    mydata = new JSONObject(response);
                    int code = mydata.getInt("code");
                    if (code == 0) {
                        String data = mydata.getString("data");
                        mydata = new JSONObject(data);
                        // countNum and isPrised are optional; when missing, the previous prizeNum
                        // and isPrize values are kept.
                        if (mydata.has("countNum")) {
                            prizeNum = mydata.getInt("countNum");
                        }
                        if (mydata.has("isPrised")) {
                            isPrize = mydata.getBoolean("isPrised");
                        }
                        String userInfos = "";
                        if (mydata.has("userList")) {
                            userInfos = mydata.getString("userList");
                            // userList is wrapped as {"data": ...} so Gson maps it onto UserBean.
                            userInfos = "{\"data\":" + userInfos + "}";
                        }
                        prizeUsers = new Gson().fromJson(userInfos, UserBean.class);
                        refreshValue();
                    } else if (code == -1) {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = mydata.getString("error");
                        Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    /**
     * 获取我的某一个动态的具体信息
     *
     * @param pkId
     */
    private void MyPostDataRequest(final String pkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("mpkId", pkId));
        params.add(new OkHttpUtils.Param("upkId", mUserInfo.getPkId()));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryMsgDetil", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            public void onSuccess(String response) {
                JSONObject mydata;
                LoadingDialog.LoadingDismiss();
                try {
                    mydata = new JSONObject(response);
                    int code = mydata.getInt("code");
                    if (code == 0) {
                        String data = mydata.getString("data");
                        // articlePostContent has to be set before initView, because the header
                        // code reads it at once.
                        articlePostContent = new Gson().fromJson(data, PostContentBean.ContentBean.class);
                        getPrizeUsersRequest(pkId);
                        initView();
                    } else if (code == 1013) {
                        String error = mydata.getString("error");
                        if (!error.isEmpty()) {
                            new AlertDialog.Builder(PostArticleContentActivity.this).setTitle(PostArticleContentActivity.this.getResources().getString(R.string.dialog_tip)).setMessage(error).setPositiveButton(PostArticleContentActivity.this.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if (code == -1) {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = mydata.getString("error");
                        Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }


    /**
     * Binds the reward-giver grid: the placeholder entry named "更多" shows icon_more, and every
     * other entry shows its avatar with icon_defaulthead as placeholder, both cropped to a circle.
     * The isDestroy checks keep Glide from being called with a destroyed activity.
     */
    public class DashangPeopleQuickAdapter extends BaseQuickAdapter<UserBean.UserInfo, BaseViewHolder> {

        public DashangPeopleQuickAdapter(int layoutResId, List<UserBean.UserInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserBean.UserInfo item) {
            if (item.getNickName().equals("更多")){
                helper.setText(R.id.tuijianren_name,item.getNickName());
                if (!BaseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_more))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into((ImageView) helper.getView(R.id.tuijian_head));
                }
            }else {
                helper.setText(R.id.tuijianren_name,item.getNickName());
                if (!BaseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(item.getPicUrl())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(getResources().getDrawable(R.drawable.icon_defaulthead)))
                            .into((ImageView) helper.getView(R.id.tuijian_head));
                }
            }

        }
    }

    /**
     * 分享
     *
     * @param shareTo
     */
    public void getPicAndShare(int shareTo) {
        this.shareTo = shareTo;
        this.shareTitle = articlePostContent.getTitle();
        List<String> allIV = new ArrayList<>();
        for (int j = 0; j < articlePostContent.getFileUrls().size(); j++) {
            allIV.add(articlePostContent.getFileUrls().get(j).getNetUrl());
        }
        // Newlines are removed and the ends trimmed, so the image-block strings below, which
        // contain no newlines, can match.
        String htmlcontent = articlePostContent.getContent().replaceAll("\n", "").trim();
        String viewcontent = "";
        if (htmlcontent.contains("<html>")) {// html页面处理
            if (htmlcontent.contains("<p>")) {
                for (int k = 0; k < allIV.size(); k++) {
                    // Each image is searched in exactly this markup; a block written any other way
                    // stays in the summary unchanged.
                    String specilivstr = String.format("</p><div class='div_img' align='center'> <img src='%s'/> </div><p>", allIV.get(k));
                    specilivstr = specilivstr.trim();
                    if (htmlcontent.contains(specilivstr)) {
                        htmlcontent = htmlcontent.replace(specilivstr, getResources().getString(R.string.text_pictext));
                    }
                }
                viewcontent = htmlcontent.substring(htmlcontent.indexOf("<p>") + 3);
                String removestr = "</p></body></html>";
                int htmlEndPoint = viewcontent.indexOf(removestr);
                // Example: after <p> the rest is "hello</p></body></html>", so the end marker sits
                // at 5, below 50, and the cut at the last </p> gives "hello". If the marker were
                // at 60 or later, the first 50 characters would be kept instead.
                if ((htmlEndPoint >= 0 ? htmlEndPoint : viewcontent.length()) >= 50) {
                    viewcontent = viewcontent.substring(0, 50);
                } else if (viewcontent.lastIndexOf("</p>") < 50) {
                    viewcontent = viewcontent.substring(0, viewcontent.lastIndexOf("</p>"));
                }
            }
        } else {
            // Non-HTML bodies keep everything after the first '&', or the whole text when there is
            // no '&', as refreshValue does for display. HTML without <p> leaves the summary empty.
            int ampPoint = htmlcontent.indexOf("&");
            viewcontent = ampPoint >= 0 ? htmlcontent.substring(ampPoint + 1) : htmlcontent;
        }
        this.shareContext = viewcontent;
        shareUtil.shareDeepLink("articleContent", articlePostContent.getPkId());
    }

    /**
     * 获取分享链接后按分享方式分享
     */
    public void getShareUrl() {
        deepLink = shareUtil.getDeepLinkUrl();
        switch (shareTo) {
            case 0:
                if (articlePostContent.getCanTurn().equals("0")) {
                    // The repost screen receives the whole post as JSON under "msgData", with
                    // "fromActivity" set to "transpond".
                    String postString = new Gson().toJson(articlePostContent);
                    Intent intent = new Intent(PostArticleContentActivity.this, PublishPostActivity.class);
                    intent.putExtra("fromActivity", "transpond");
                    intent.putExtra("msgData", postString);
                    PostArticleContentActivity.this.startActivity(intent);
                } else {
                    if (mUserInfo.getPkId().equals(articlePostContent.getCigarUser().getPkId())) {
                        String postString = new Gson().toJson(articlePostContent);
                        Intent intent = new Intent(PostArticleContentActivity.this, PublishPostActivity.class);
                        intent.putExtra("fromActivity", "transpond");
                        intent.putExtra("msgData", postString);
                        PostArticleContentActivity.this.startActivity(intent);
                    } else {
                        new AlertDialog.Builder(PostArticleContentActivity.this).setTitle(null)
                                .setMessage(R.string.text_notturn)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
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
            default:
                break;
        }
    }

    /**
     * Shares title, summary and deep link to QQ. The image URL and app name come from the
     * application's share preferences and are null when unset; the extra flag hides the Qzone
     * option in the QQ share page.
     */
    private void shareToQQ() {
        final Bundle params = new Bundle();
        SharedPreferences shareInfo = this.cigarApplication.getShareInfo();
        String appName = shareInfo.getString("title", null);
        String imageUrl = shareInfo.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, this.shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, this.shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        doShareToQQ(params);
    }

    /**
     * Same bundle as shareToQQ, but the extra flag makes the QQ SDK open Qzone directly.
     */
    private void shareToQzone() {
        //QQ空间分享
        final Bundle params = new Bundle();
        SharedPreferences shareInfo = this.cigarApplication.getShareInfo();
        String appName = shareInfo.getString("title", null);
        String imageUrl = shareInfo.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, this.shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, this.shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        doShareToQQ(params);
    }

    /**
     * Uses the Tencent instance held by CigarApplication; only a completed share shows a toast,
     * while errors and cancels are silent.
     */
    private void doShareToQQ(final Bundle params) {
        CigarApplication.mTencent.shareToQQ(PostArticleContentActivity.this, params, new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                super.onComplete(response);
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * No-op IUiListener, so a caller overrides only the callbacks it needs.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
        wxShare.unregister();
    }

    /**
     * Removes a deleted comment from the list backing item clicks and from the adapter, with a
     * remove animation and a rebind of the rows after it.
     */
    public void removeList(final int position) {
        myPostCommentList.remove(position);
        myCommentAdapter.notifyItemRemoved(position);
        myCommentAdapter.notifyItemRangeChanged(position, myPostCommentList.size());
        myCommentAdapter.replaceData(myPostCommentList);
    }

    /**
     * Deletes comment mcpkId on behalf of upkId; on code 0 it removes the row at delPosition,
     * which the item click set before sending.
     */
    private void commentDeteleRequest(String upkId, String mcpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mcpkId", mcpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteMsgComment", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject mydata;
                try {
                    mydata = new JSONObject(response);
                    int code = mydata.getInt("code");
                    if (code == 0) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                        linear_postcontentpop.setVisibility(View.GONE);
                        removeList(delPosition);
                    } else if (code == -1) {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = mydata.getString("error");
                        Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = mydata.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostArticleContentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(PostArticleContentActivity.this, PostArticleContentActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    @Override
    protected void onDestroy() {
        wxShare = null;
        newAllUserInfo = new ArrayList<>();
        myPostCommentList = new ArrayList<>();
        PkIdArray = new JSONArray();
        myAiteUserInfo = new ArrayList<>();
        super.onDestroy();

    }
}
