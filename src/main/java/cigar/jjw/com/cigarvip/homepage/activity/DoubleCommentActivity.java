/*
 * Shows one comment at the top of a scrolling list and pages in its replies beneath it. It also
 * lets the user reply, delete, add emoji and mention people. When the intent extra "from" equals
 * "answerRecyle", every request goes to the Q&A endpoints; any other value, or no value, uses the
 * message-board endpoints. setRootView parses the parent comment, builds the list and header and
 * fires the first page request, and initWidght then fills the header and wires refresh and
 * load-more. The paging fields getPage and loadType are shared between the request methods and
 * getDoubleCommentResponse, and the comment_* fields and replyType carry the reply target from a
 * tap to the composer and then to the upload. The activity hands itself to EmotionMainFragment.
 * UpLoadDoubleCommentString, getEmojpicture and getAitePeople have no caller inside this class.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.adapter.MyDoubleCommentQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostCommentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.GlideOptions;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.TextDrawable;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.activity.MyFocusOnPeopleActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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
import org.json.JSONObject;

/**
 * 评论的评论页面
 */
public class DoubleCommentActivity extends BaseActivity  {

    /**
     * Composer overlay, hidden until showCommentPoputWindow runs. Its visibility is what
     * dispatchTouchEvent and onBackPressed check before closing it and clearing the input.
     */
    private FrameLayout frame_postcomment;//评论框主布局
    /**
     * linear_username sits in the list header and receives the badge images that addData creates;
     * addHeadertToList empties it first.
     */
    private LinearLayout linear_postcontentpop,linear_username;//点击后删除或者回复的框
    /**
     * tv_doublecontext is looked up again on every showCommentPoputWindow call. tv_userlevel
     * belongs to the inflated header, not to the activity layout.
     */
    private TextView tv_reply,tv_doublecontext,tv_userlevel;//回复文本、评论输入框顶部显示内容
    /**
     * btn_commentdel and btn_commentreply get a new listener on every row tap, so each press acts
     * on the row that was tapped last.
     */
    private Button btn_commentdel,btn_commentreply,btn_cancel;//删除、回复、取消
    private ImageView img_contentcommenthead;//头像
    private TextView tv_contentcommentpostname,tv_contentcommenttime;//用户名、评论时间
    private TextView tv_contentcomment;//评论内容
    private LinearLayout linear_reply;

    /**
     * The list's adapter position 0 holds the parent-comment header added by addHeadertToList.
     * Reply rows follow it.
     */
    private RecyclerView recycler_doublecommentlist;//具体内容
    private MyDoubleCommentQuickAdapter doubleAdapter;
    /**
     * Hosts pull-to-refresh and load-more. Load-more is switched off once a later page comes back
     * empty, and switched back on by the next refresh.
     */
    private SmartRefreshLayout doublecomment_swiperefreshlayout;

    /**
     * getSize is the fixed page size, sent as the string "100". loadType is "ONREFRESH" or
     * "ONLOADMORE", and an empty value counts as neither. createCommentDate and endDate are only
     * ever "" here, so the request methods leave out the date parameters.
     */
    private String getSize = "100",loadType="",createCommentDate="",endDate = "";
    /**
     * Incremented after every non-empty page. Reset to 0 on refresh, after a successful post, and
     * when a load-more page comes back empty.
     */
    private int getPage = 0;//评论列表请求的页码
    /**
     * Saved before the delete request is sent because the result arrives in an asynchronous
     * callback, and removeList reads it only after the server reports success.
     */
    private int delPosition;//记住删除的时候的Position
    /**
     * Filled by a reply tap just before showCommentPoputWindow. The composer preview reads all
     * three, and UpLoadDoubleCommentString builds the mention header from the nickname and upkId.
     */
    private String comment_nickName,comment_content,comment_dupkId;//评论框顶部内容

    /**
     * Stays null until the composer is first shown. Code that touches it only runs while
     * frame_postcomment is visible, which happens only after that assignment.
     */
    private EditText et_doublecommentcontent;

    /**
     * Holds the most recently parsed page of replies; the request callbacks overwrite it each
     * time.
     */
    private PostCommentBean myDoubleComment;//评论的评论实体类
    /**
     * Backing list of the reply rows. Indices used by the row-tap listener and removeList refer to
     * this list.
     */
    private List<PostCommentBean.PostComment> myDpubleList;//评论的评论List实体类

    private CigarApplication cigarApplication;//全局变量
    /**
     * from picks the endpoint family, "answerRecyle" meaning Q&A. commentcontent is the parent
     * comment as JSON, read from the intent.
     */
    private String from,commentcontent;
    /**
     * Parsed parent comment. The header, the reply-to-parent target and the pkId sent with every
     * list, post and reload request all come from it.
     */
    private PostCommentBean.PostComment myCommentContent;
    /**
     * Null until the composer opens for the first time. onBackPressed branches on whether it
     * exists and whether it intercepts the back press.
     */
    private EmotionMainFragment emotionMainFragment;

    private JSONArray PkIdArray;//评论时@的人的upkId集合
    private List<UserBean.UserInfo> myAiteUserInfo =new ArrayList<>();//评论时@的人的具体信息

    /**
     * UpLoadDoubleCommentString reads this to choose between sending the typed text bare (1) and
     * prefixing it with a mention header for the tapped row's author (0).
     */
    private int replyType=0;//0代表回复楼中楼，1代表回复楼主

    /**
     * Only delegates to the base class; this screen's setup lives in the setRootView and
     * initWidght overrides.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The steps run in a fixed order. The parent comment must be parsed before initView, which
     * reads its pkId for the first request. initView must create doubleAdapter before
     * addHeadertToList attaches the header to it.
     */
    @Override
    protected void setRootView() {
        super.setRootView();

        setContentView(R.layout.activity_double_comment);
        cigarApplication = (CigarApplication) getApplication();
        from = getIntent().getStringExtra("from");
        commentcontent = getIntent().getStringExtra("commentcontent");
        // The extra must hold a PostComment JSON object; almost every later method dereferences
        // myCommentContent without checking it.
        myCommentContent = new Gson().fromJson(commentcontent,PostCommentBean.PostComment.class);
        myDoubleComment = new PostCommentBean();
        // This empty list is what initView hands to the adapter as its initial data.
        myDpubleList = new ArrayList<>();
        initView();
        addHeadertToList();
    }

    /**
     * Runs the header filling and listener wiring in addData. addData relies on the header views
     * that setRootView's call to addHeadertToList has already looked up.
     */
    @Override
    protected void initWidght() {
        super.initWidght();

        addData();
        setTitleBack(true,0);
    }

    /**
     * Only the title back button does anything here. The isFastClick guard stops a double tap from
     * calling finish twice, and btn_cancel is handled by the listener attached in initView.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back){
            if(!OnMultiClickListener.isFastClick()) {
                finish();
            }
        }else if (view.getId()==R.id.btn_cancel){
        }
    }

    /**
     * Looks up the fixed views, builds the adapter, sends the first page request, then installs
     * the row-tap logic that decides between deleting and replying.
     */
    private void initView(){

        linear_postcontentpop = (LinearLayout) findViewById(R.id.linear_postcontentpop);
        // The delete/reply panel starts hidden and is shown only by a row tap.
        linear_postcontentpop.setVisibility(View.GONE);


        //回复和删除，在列表中点击后显示
        btn_commentdel = (Button) findViewById(R.id.btn_commentdel);
        btn_commentreply = (Button)findViewById(R.id.btn_commentreply);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                linear_postcontentpop.setVisibility(View.GONE);
            }
        });

        //回复功能
        linear_reply = (LinearLayout)findViewById(R.id.linear_reply);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        // Tapping the reply text targets the parent comment itself. replyType becomes 1, so the
        // upload later sends the typed text without a mention header.
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!OnMultiClickListener.isFastClick()) {
                    comment_nickName = myCommentContent.getCigarUser().getNickName();
                    comment_content = myCommentContent.getContent();
                    comment_dupkId = myCommentContent.getUpkId();
                    replyType = 1;
                    showCommentPoputWindow();
                }
            }
        });

        //评论框
        frame_postcomment = (FrameLayout) findViewById(R.id.frame_postcomment);
        frame_postcomment.setVisibility(View.GONE);
        // A tap on the overlay's own background closes the composer and discards the draft.
        frame_postcomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                frame_postcomment.setVisibility(View.GONE);
                et_doublecommentcontent.setText("");
            }
        });

        // The empty listener makes the inner card clickable, so taps inside the card are consumed
        // there and do not reach the overlay's closing listener.
        LinearLayout linear_postdoublecomment = (LinearLayout)findViewById(R.id.linear_postdoublecomment);
        linear_postdoublecomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        doublecomment_swiperefreshlayout = (SmartRefreshLayout)findViewById(R.id.doublecomment_swiperefreshlayout);
        //评论的评论内容，使用RecycleView列表
        recycler_doublecommentlist = (RecyclerView) findViewById(R.id.recycler_doublecommentlist);

        doubleAdapter = new MyDoubleCommentQuickAdapter(R.layout.item_doublecomment, myDpubleList,cigarApplication);
        recycler_doublecommentlist.setAdapter(doubleAdapter);
        recycler_doublecommentlist.addItemDecoration(new SpaceItemDecoration(10,0,10,0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(DoubleCommentActivity.this);
        recycler_doublecommentlist.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list is still empty at this point; rows arrive later through
        // getDoubleCommentResponse.
        doubleAdapter.notifyDataSetChanged();
        //获取评论的评论列表
        if(from!=null && from.equals("answerRecyle")){
            getDoubleQaCommentRequest("","",myCommentContent.getPkId());
        }else {
            String commentPkId = myCommentContent.getPkId();
            loadType = "ONREFRESH";
            getPage = 0;
            getDoubleCommentRequest("", "", commentPkId);
        }

        // A row tap leads one of three ways. On your own reply, the panel shows delete only. When
        // the current user's type is "4", the panel shows delete and reply. Otherwise the composer
        // opens straight away to reply to that row.
        doubleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

                if(!OnMultiClickListener.isFastClick()) {
                    // Compares the row author's pkId with the logged-in user's pkId to decide
                    // whether this is the user's own reply.
                    if (myDpubleList.get(position).getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                        //判断回复内容是否是自己发布的，若是则删除
                        linear_postcontentpop.setVisibility(View.VISIBLE);
                        btn_commentreply.setVisibility(View.GONE);
                        btn_commentdel.setText("删除");
                        btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                // The position is captured from this tap and read back after the
                                // asynchronous delete succeeds.
                                delPosition = position;
                                LoadingDialog.LoadingShow(DoubleCommentActivity.this);
                                // Same endpoint split as the list request: Q&A delete when from is
                                // "answerRecyle", board delete otherwise.
                                if(from!=null && from.equals("answerRecyle")){
                                    qaReplyDeteleRequest(myDpubleList.get(position).getCigarUser().getPkId(),myDpubleList.get(position).getPkId());
                                }else {
                                    replyDeteleRequest(myDpubleList.get(position).getCigarUser().getPkId(), myDpubleList.get(position).getPkId());
                                }
                                linear_postcontentpop.setVisibility(View.GONE);
                            }
                        });

                    } else {    //若否则判断是否是管理员，若是管理员显示回复和删除按钮，否则直接弹出回复框

                        //判断当前用户是否是管理员
                        if (cigarApplication.getUserInfo().getUserType().equals("4")) {
                            linear_postcontentpop.setVisibility(View.VISIBLE);
                            btn_commentreply.setVisibility(View.VISIBLE);
                            btn_commentdel.setText("管理员删除");
                            // Same delete flow as for the user's own reply; only the button label
                            // differs.
                            btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    delPosition = position;
                                    LoadingDialog.LoadingShow(DoubleCommentActivity.this);
                                    if(from!=null && from.equals("answerRecyle")){
                                        qaReplyDeteleRequest(myDpubleList.get(position).getCigarUser().getPkId(),myDpubleList.get(position).getPkId());
                                    }else {
                                        replyDeteleRequest(myDpubleList.get(position).getCigarUser().getPkId(), myDpubleList.get(position).getPkId());
                                    }
                                    linear_postcontentpop.setVisibility(View.GONE);
                                }
                            });
                            // Replying to a row uses replyType 0, so the upload prefixes the text
                            // with that row author's nickname and upkId.
                            btn_commentreply.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    comment_nickName = myDpubleList.get(position).getCigarUser().getNickName();
                                    comment_content = myDpubleList.get(position).getContent();
                                    comment_dupkId = myDpubleList.get(position).getUpkId();
                                    replyType=0;
                                    showCommentPoputWindow();
                                    linear_postcontentpop.setVisibility(View.GONE);
                                }
                            });

                        } else {
                            // For other users' rows the panel is skipped and the composer opens
                            // directly, with the same target fields as the panel's reply button.
                            comment_nickName = myDpubleList.get(position).getCigarUser().getNickName();
                            comment_content = myDpubleList.get(position).getContent();
                            comment_dupkId = myDpubleList.get(position).getUpkId();
                            replyType=0;
                            showCommentPoputWindow();
                            linear_postcontentpop.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }

    /**
     * Fills the list header from the parent comment: title with reply count, avatar, name, date,
     * level badges and content. It also registers the refresh and load-more listeners. It needs
     * the header views from addHeadertToList.
     */
    private void addData(){
        // The text_commentnum format string receives the parent comment's reply count.
        setTitleName(String.format(getResources().getString(R.string.text_commentnum),myCommentContent.getRecyleNum()));

        //头像
        if(myCommentContent.getCigarUser().getPicUrl()!=null && !myCommentContent.getCigarUser().getPicUrl().equals("picUrl") &&!myCommentContent.getCigarUser().getPicUrl().equals("")){
            // The image load is skipped when isDestroy reports the activity as gone, so Glide is
            // never started for a destroyed activity.
            if(!isDestroy(DoubleCommentActivity.this)) {
                Glide.with(DoubleCommentActivity.this).load(myCommentContent.getCigarUser().getPicUrl()).
                        apply(GlideOptions.bitmapTransform(new CircleCrop()).
                                error(getResources().getDrawable(R.drawable.icon_defaulthead))).
                        into(img_contentcommenthead);
            }
        }else {
            if(!isDestroy(DoubleCommentActivity.this)) {
                Glide.with(DoubleCommentActivity.this).load(getResources().getDrawable(R.drawable.icon_defaulthead)).
                        apply(GlideOptions.bitmapTransform(new CircleCrop())).
                        into(img_contentcommenthead);
            }
        }

        //用户名
        tv_contentcommentpostname.setText(myCommentContent.getCigarUser().getNickName());

        //发布时间
        SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.date_format));
        String showDate = df.format(myCommentContent.getCreateDate());
        tv_contentcommenttime.setText(showDate);

        // The level label appears only for levels above 0; level 3, for example, shows "LV.3".
        if(myCommentContent.getCigarUser().getUserLevel()>0){
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV."+myCommentContent.getCigarUser().getUserLevel());
        }else{
            tv_userlevel.setVisibility(View.GONE);
        }

        // The badge resource name is built from the level. Level 2 gives "knowledge_lv2" when lit
        // and "gknowledge_lv2" when not. getResourceId turns that name into a drawable id, and the
        // image is appended to the name row.
        if(myCommentContent.getCigarUser().getKnowledgeLevel()>0){
            ImageView imageView = new ImageView(this);
            String lightknowName = "knowledge_lv"+myCommentContent.getCigarUser().getKnowledgeLevel();
            String defautlnowName = "gknowledge_lv"+myCommentContent.getCigarUser().getKnowledgeLevel();
            if(myCommentContent.getCigarUser().isKnowledgeLight()){
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(lightknowName)));
            }else {
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(defautlnowName)));
            }
            linear_username.addView(imageView);
        }

        // Same scheme as the knowledge badge, with "reward_lv" and "greward_lv" prefixes. When
        // both badges exist, the knowledge badge comes first.
        if(myCommentContent.getCigarUser().getRewardLevel()>0){
            ImageView imageView = new ImageView(this);
            String lightknowName = "reward_lv"+myCommentContent.getCigarUser().getRewardLevel();
            String defautlnowName = "greward_lv"+myCommentContent.getCigarUser().getRewardLevel();
            if(myCommentContent.getCigarUser().isRewardLight()){
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(lightknowName)));
            }else {
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(defautlnowName)));
            }
            linear_username.addView(imageView);
        }

        // Opens the level explanation for the comment author. The URL comes from the explain
        // preferences under "userlevel" and is null if that key is absent.
        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();

                Intent httpintent= new Intent(DoubleCommentActivity.this, UserLevelExplainActivity.class);
                httpintent.putExtra("upkid",myCommentContent.getCigarUser().getPkId());
                httpintent.putExtra("levelType","userlevel");
                httpintent.putExtra("url",sharedPreferences.getString("userlevel",null));
                startActivity(httpintent);
            }
        });

        // A tap on the badge row opens the same explanation screen with levelType "expertlevel"
        // and that preference key's URL.
        linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();
                Intent httpintent= new Intent(DoubleCommentActivity.this, UserLevelExplainActivity.class);
                httpintent.putExtra("upkid",myCommentContent.getCigarUser().getPkId());
                httpintent.putExtra("levelType","expertlevel");
                httpintent.putExtra("url",sharedPreferences.getString("expertlevel",null));
                startActivity(httpintent);
            }
        });

        //发布内容,直接在这里可以@显示
        String comment_content = myCommentContent.getContent();

        // Rendering is checked in order. Content that contains the mention marker goes to
        // readAiteContent. Otherwise any "[" sends it to readEmojContent for emoji tokens.
        // Anything else is shown as plain text. Content holding both a mention and emoji therefore
        // takes the first path.
        if(comment_content.indexOf(textToMD5("cigar"))>=0){
            tv_contentcomment.setText(readAiteContent(comment_content,DoubleCommentActivity.this,tv_contentcomment,cigarApplication));
        }else if(comment_content.indexOf("[")>=0){
            tv_contentcomment.setText(readEmojContent(comment_content,DoubleCommentActivity.this,tv_contentcomment));
        }else {
            tv_contentcomment.setText(comment_content);
        }


        //刷新
        doublecomment_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadType = "ONREFRESH";
                getPage = 0;
                doublecomment_swiperefreshlayout.setEnableLoadmore(true);

                if(from!=null && from.equals("answerRecyle")){
                    getDoubleQaCommentRequest(createCommentDate,endDate,myCommentContent.getPkId());
                    refreshLayout.finishRefresh();
                    LoadingDialog.LoadingShow(DoubleCommentActivity.this);
                }else {
                    getDoubleCommentRequest(createCommentDate,endDate,myCommentContent.getPkId());
                    refreshLayout.finishRefresh();
                    LoadingDialog.LoadingShow(DoubleCommentActivity.this);
                }
            }
        });
        //加载更多
        doublecomment_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadType="ONLOADMORE";
                if(from!=null && from.equals("answerRecyle")){
                    getDoubleQaCommentRequest(createCommentDate,endDate,myCommentContent.getPkId());
                    LoadingDialog.LoadingShow(DoubleCommentActivity.this);
                    refreshLayout.finishLoadmore();
                }else {
                    getDoubleCommentRequest(createCommentDate,endDate,myCommentContent.getPkId());
                    LoadingDialog.LoadingShow(DoubleCommentActivity.this);
                    refreshLayout.finishLoadmore();
                }
            }
        });

    }

    //填充头布局,
    private void addHeadertToList(){
        // Inflated without a parent because the adapter, not a layout, becomes its container. The
        // views found inside are cached in fields for addData.
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout  item_doublecommenthead = (LinearLayout)inflater.inflate(R.layout.item_doublecommenthead,null);

        img_contentcommenthead = (ImageView)item_doublecommenthead.findViewById(R.id.img_contentcommenthead);
        tv_contentcommentpostname = (TextView)item_doublecommenthead.findViewById(R.id.tv_contentcommentpostname);
        tv_contentcommenttime = (TextView)item_doublecommenthead.findViewById(R.id.tv_contentcommenttime);
        tv_contentcomment = (TextView)item_doublecommenthead.findViewById(R.id.tv_contentcomment);
        tv_userlevel = (TextView)item_doublecommenthead.findViewById(R.id.tv_userlevel);
        linear_username = (LinearLayout)item_doublecommenthead.findViewById(R.id.linear_username);
        // Clears any views that came with the header layout, so the name row holds only the badges
        // addData adds.
        linear_username.removeAllViews();

        // Inserts the header at index 0, above every reply row.
        doubleAdapter.addHeaderView(item_doublecommenthead,0);

    }


    /**
     * 获取评论的评论列表
     */
    private void getDoubleCommentRequest(String createDate,String endDate,String mcpkId){

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("size", getSize));
        params.add(new OkHttpUtils.Param("page",getPage+""));
        params.add(new OkHttpUtils.Param("mcpkId",mcpkId));
        if(!createDate .equals("")){
            params.add(new OkHttpUtils.Param("createDate",createDate));
        }
        if(!endDate.equals("")){
            params.add(new OkHttpUtils.Param("endDate",endDate));
        }

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"msg/queryMsgReplyComment", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so it closes whatever the response code
                // is.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        // The server's "data" value is wrapped so Gson can map it onto
                        // PostCommentBean's data field; a value of [{...}] becomes
                        // {"data":[{...}]}.
                        data = "{\"data\":"+data+"}";
                        Log.d("DoubleComment","------myDoubleComment--------"+data);
                        myDoubleComment = new Gson().fromJson(data,PostCommentBean.class);
                        getDoubleCommentResponse(myDoubleComment);
                    }else if (code == -1) {
                        // getString throws JSONException when "error" is missing. The catch below
                        // only prints it, so no toast appears in that case.
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001) {
                        Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a transport failure only the dialog and a short toast change; getPage and the
                // rows stay as they were.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }

        },params );
    }

    /**
     * Q&A twin of getDoubleCommentRequest. It sends qmcpkId to qaMsg/queryQaReplyComment and
     * handles the same codes the same way, without the debug log.
     */
    private void getDoubleQaCommentRequest(String createDate,String endDate,String qmcpkId){

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("size", getSize));
        params.add(new OkHttpUtils.Param("page",getPage+""));
        params.add(new OkHttpUtils.Param("qmcpkId",qmcpkId));
        if(!createDate .equals("")){
            params.add(new OkHttpUtils.Param("createDate",createDate));
        }
        if(!endDate.equals("")){
            params.add(new OkHttpUtils.Param("endDate",endDate));
        }

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"qaMsg/queryQaReplyComment", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        data = "{\"data\":"+data+"}";
                        myDoubleComment = new Gson().fromJson(data,PostCommentBean.class);
                        getDoubleCommentResponse(myDoubleComment);
                    }else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001) {
                        Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }

        },params );
    }

    /**
     * 获取评论的信息
     */
    private void getDoubleCommentResponse(PostCommentBean myDoubleComment){
        if (myDoubleComment.getData().size() > 0) {
            if (getPage == 0 || loadType.equals("ONREFRESH")) {
                // The replace path drops the old rows and the footer before adding the new page,
                // so a refresh never leaves an earlier "no more" footer under fresh rows.
                myDpubleList.clear();
                myDpubleList = new ArrayList<>();
                doubleAdapter.replaceData(myDpubleList);
                doubleAdapter.removeAllFooterView();
                doubleAdapter.notifyDataSetChanged();
                myDpubleList.addAll(myDoubleComment.getData());
                Log.d("DoubleComment","--------myDpubleList--------"+myDpubleList);
                doubleAdapter.addData(myDpubleList);
            } else {
                // New rows go after the ones already shown.
                doubleAdapter.addData(doubleAdapter.getData().size(), myDoubleComment.getData());
                myDpubleList.addAll(myDoubleComment.getData());
            }
            getPage++;
        } else {
            // The footer is inflated fresh each time and any earlier footer is removed first, so
            // at most one footer is shown.
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            RelativeLayout item_mainpagefooterView = (RelativeLayout)inflater.inflate(R.layout.item_mainpagefooter,null);
            TextView tv_itemfooter = (TextView)item_mainpagefooterView.findViewById(R.id.tv_itemfooter);
            doubleAdapter.removeAllFooterView();
            if(getPage==0){
                tv_itemfooter.setText(getResources().getString(R.string.text_nomorecomment));
            }else {
                tv_itemfooter.setText(getResources().getString(R.string.text_nomorecomment));
                doublecomment_swiperefreshlayout.setEnableLoadmore(false);
                getPage = 0;
            }
            doubleAdapter.addFooterView(item_mainpagefooterView);
        }
        doubleAdapter.notifyDataSetChanged();
    }

    /**
     * 显示发表评论框
     */
    public void showCommentPoputWindow(){

        frame_postcomment.setVisibility(View.VISIBLE);
        frame_postcomment.setFocusable(true);
        frame_postcomment.setFocusableInTouchMode(true);

        // Looked up on each call because the preview is rebuilt for every new reply target.
        tv_doublecontext = (TextView)findViewById(R.id.tv_doublecontext);

        if(comment_content.indexOf(textToMD5("cigar"))>=0){
            tv_doublecontext.setText(
                    new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople),comment_nickName)).append(
                            readAiteContent(comment_content,DoubleCommentActivity.this,tv_doublecontext,cigarApplication)));
        }else if(comment_content.indexOf("[")>=0){
            tv_doublecontext.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople),comment_nickName)).append(readEmojContent(comment_content,DoubleCommentActivity.this,tv_doublecontext)));
        } else {
            tv_doublecontext.setText(
                    String.format(getResources().getString(R.string.text_replypeople),comment_nickName)+comment_content);
        }

        // This assignment is what makes et_doublecommentcontent non-null. The overlay, back and
        // touch handlers depend on it once the composer is visible.
        et_doublecommentcontent = (EditText)findViewById(R.id.et_doublecommentcontent);
        et_doublecommentcontent.setText("");

        //显示软件盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is requested after the input is cleared, so it opens on an empty field.
        imm.showSoftInput(et_doublecommentcontent, 0);
        if(from!=null && from.equals("answerRecyle")) {
            initQaEmotionMainFragment();
        }else {
            initEmotionMainFragment();
        }

    }

    /**
     * 初始化表情框
     */
    public void initEmotionMainFragment() {
        // A new fragment is created on every opening and bound to the current input field. It also
        // receives this activity and the "doubleCommentActivity_msg" string.
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, new Bundle());
        //绑定主内容编辑框
        emotionMainFragment.bindToContentView(et_doublecommentcontent);
        //传入当前活动，用于在表情框中发表评论
        emotionMainFragment.setDoubleCommentActivity(DoubleCommentActivity.this,"doubleCommentActivity_msg",cigarApplication);
        //替换fragment
        getSupportFragmentManager().popBackStack();
        FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
        //这里要注意使用add方法的话，前一个fragment实例还会保留，所以这里用replace，会销毁之前的fragment实例
        transaction.replace(R.id.fl_emotionview_postdoublecomment, emotionMainFragment);
        // Every time the composer opens, the earlier back-stack entry is popped and the replace
        // adds one. The default back handling pops that entry before it can finish the activity.
        transaction.addToBackStack(null);
        //提交修改
        transaction.commit();
    }

    /**
     * Same steps as initEmotionMainFragment. The fragment is given "doubleCommentActivity_qa"
     * instead, and the activity is passed before the input is bound.
     */
    public void initQaEmotionMainFragment(){
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, new Bundle());
        emotionMainFragment.setDoubleCommentActivity(DoubleCommentActivity.this,"doubleCommentActivity_qa",cigarApplication);
        //绑定主内容编辑框
        emotionMainFragment.bindToContentView(et_doublecommentcontent);
        //替换fragment
        getSupportFragmentManager().popBackStack();
        FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
        //这里要注意使用add方法的话，前一个fragment实例还会保留，所以这里用replace，会销毁之前的fragment实例
        transaction.replace(R.id.fl_emotionview_postdoublecomment, emotionMainFragment);
        transaction.addToBackStack(null);
        //提交修改
        transaction.commit();
    }

    /**
     * The default back handling runs only when there is no emotion fragment or the fragment does
     * not intercept the press. Whether or not it ran, a visible composer is then hidden and its
     * draft cleared.
     */
    @Override
    public void onBackPressed() {
        if (emotionMainFragment != null && !emotionMainFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }else if(emotionMainFragment == null){
            super.onBackPressed();
        }
        if(frame_postcomment.getVisibility()==View.VISIBLE){
            frame_postcomment.setVisibility(View.GONE);
            et_doublecommentcontent.setText("");
        }

    }

    /**
     * 点击评论框之外的地方时，隐藏评论框和输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (frame_postcomment!=null && frame_postcomment.getVisibility()== View.VISIBLE) {
            if (!inRangeOfView(frame_postcomment, ev)) {
                frame_postcomment.setVisibility(View.GONE);
                hideSoftKeyboard(DoubleCommentActivity.this);
                et_doublecommentcontent.setText("");
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 判断触摸点是否在view范围内 */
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

    /** 隐藏软键盘 */
    public void hideSoftKeyboard(Activity activity) {
        // Nothing is hidden when no view has focus, because there is no window token to pass.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 选择表情
     */
    public void getEmojpicture(String emj){

        SpannableStringBuilder builder = new SpannableStringBuilder(emj);
        getResources();
        // 匹配[表情名]形式的表情字符
        Matcher matcher = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]").matcher(builder);
        while (matcher.find()) {
            String key = matcher.group();
            int start = matcher.start();
            String imgstr = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, key);
            if (imgstr != null) {
                // The text size is cast to int before the multiplication, so 41.5px becomes 41 and
                // then 41 * 13 / 10 = 53 in integer math.
                int datasize = (int) et_doublecommentcontent.getTextSize() * 13 / 10;
                AssetManager am = getAssets();
                InputStream in = null;
                try {
                    in  = am.open(imgstr);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Bitmap tempBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), datasize, datasize, true);
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //将该图片替换字符串中表情名所在的位置
                builder.setSpan(new ImageSpan(DoubleCommentActivity.this, tempBitmap), start, key.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        et_doublecommentcontent.append(builder);
        String commentString = et_doublecommentcontent.getText().toString();
        et_doublecommentcontent.setSelection(commentString.length());
    }

    public void DoubleContentLike(View view){

    }

    /**
     * 关于@
     */
    public void aiteMyFocusPeople(){
        // Started with startActivity; this class defines no onActivityResult, so no result is
        // delivered back here.
        Intent httpintent= new Intent(DoubleCommentActivity.this, MyFocusOnPeopleActivity.class);
        httpintent.putExtra("pagetype",6);
        startActivity(httpintent);

    }

    /**
     * 上传评论内容
     */
    public void UpLoadDoubleCommentString(){
        if(!et_doublecommentcontent.getText().toString().isEmpty()){
            LoadingDialog.LoadingShow(DoubleCommentActivity.this);
            String upCommentStrin = et_doublecommentcontent.getText().toString();
            // With M standing for the marker from textToMD5("cigar"), nickname "Li", upkId "u7"
            // and text "ok" give "|M@Li : {u7}M|ok". The same marker is what the header and
            // preview search for when rendering mentions.
            String commentString =  "|"+textToMD5("cigar")+"@"+comment_nickName+" : {"+comment_dupkId+"}"+textToMD5("cigar")+"|"+upCommentStrin;
            String commentPkId = myCommentContent.getPkId();
            if(from!=null&&from.equals("answerRecyle")){
                if(replyType==1){
                    SubmitQaReplyRequest(cigarApplication.getUserPkId(),upCommentStrin,commentPkId);
                }else {
                    SubmitQaReplyRequest(cigarApplication.getUserPkId(),commentString,commentPkId);
                }
            }else {
                if(replyType==1){
                    SubmitCommentReplyRequest(cigarApplication.getUserPkId(),upCommentStrin,commentPkId);
                }else {
                    SubmitCommentReplyRequest(cigarApplication.getUserPkId(), commentString, commentPkId);
                }
            }

        }else {
            // Empty input only shows a toast; no request is sent and no dialog is shown.
            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.text_commentnotnull),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 将@的内容以图片形式加入EditText中
     */
    private void showEditTextString(String conStr){
        SpannableStringBuilder builder = new SpannableStringBuilder(conStr);
        TextDrawable drawable = new TextDrawable(DoubleCommentActivity.this);
        drawable.setText(conStr);
        drawable.setTextSize(DensityUtils.px2sp(DoubleCommentActivity.this,et_doublecommentcontent.getTextSize()));
        drawable.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
        builder.setSpan(new ImageSpan(DoubleCommentActivity.this, drawableToBitmap(drawable)), 0, conStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_doublecommentcontent.append(builder);
        String commentString = et_doublecommentcontent.getText().toString();
        et_doublecommentcontent.setSelection(commentString.length());
    }

    /**
     * Each chosen user is shown in the input as a mention chip, recorded in myAiteUserInfo, and
     * added to PkIdArray as an object {"upkId": id}.
     */
    public void getAitePeople(UserBean.UserInfo userInfo){
        if(myAiteUserInfo.size()>0){
            for( UserBean.UserInfo myAite:myAiteUserInfo){
                if(!myAite.getPkId().equals(userInfo.getPkId())){

                    showEditTextString("@"+userInfo.getNickName()+" ");

                    myAiteUserInfo.add(userInfo);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("upkId",userInfo.getPkId());
                        PkIdArray.put(jsonObject);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    // Shown when the compared entry already has the chosen user's pkId; nothing is
                    // appended or recorded.
                    Toast.makeText(DoubleCommentActivity.this,getResources().getString(R.string.text_aiteed),Toast.LENGTH_LONG).show();
                }
                break;
            }
        }else {

            // With no earlier mentions the user is added without any comparison.
            showEditTextString("@"+userInfo.getNickName()+" ");

            myAiteUserInfo.add(userInfo);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("upkId",userInfo.getPkId());
                PkIdArray.put(jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the drawable onto a new bitmap of its intrinsic size. A non-opaque drawable gets
     * ARGB_8888 at 4 bytes per pixel, so 120 by 40 takes 19200 bytes; an opaque one gets RGB_565
     * at 2 bytes per pixel. Bitmap.createBitmap rejects a width or height of 0 or less.
     */
    Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // Without these bounds the drawable would not know what area of the canvas to fill.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    //发布评论的评论：
    private void SubmitCommentReplyRequest(String upkId, String comment_content, String pkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("content",comment_content));
        params.add(new OkHttpUtils.Param("mcpkId",pkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/publishMsgReply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {

                LoadingDialog.LoadingDismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(DoubleCommentActivity.this,getResources().getString(R.string.text_commentsuccess),Toast.LENGTH_LONG).show();
                        frame_postcomment.setVisibility(View.GONE);
                        hideSoftKeyboard(DoubleCommentActivity.this);
                        getPage=0;
                        // The reload leaves loadType as it was; getPage being 0 alone sends it
                        // down the replace path.
                        getDoubleCommentRequest("","",myCommentContent.getPkId());
                        LoadingDialog.LoadingShow(DoubleCommentActivity.this);
                    }else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001) {
                        Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(DoubleCommentActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_LONG).show();
            }

        }, params);

    }

    //发布问答的楼中楼评论
    private void SubmitQaReplyRequest(String upkId, String comment_content, String pkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("content",comment_content));
        params.add(new OkHttpUtils.Param("qmcpkId",pkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/publishQaReply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {

                LoadingDialog.LoadingDismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(DoubleCommentActivity.this,getResources().getString(R.string.text_commentsuccess),Toast.LENGTH_LONG).show();
                        frame_postcomment.setVisibility(View.GONE);
                        et_doublecommentcontent.setText("");
                        getPage=0;
                        getDoubleQaCommentRequest("","",myCommentContent.getPkId());
                        LoadingDialog.LoadingShow(DoubleCommentActivity.this);
                    }else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001) {
                        Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(DoubleCommentActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_LONG).show();
            }

        }, params);

    }

    /**
     * 删除评论
     */
    public void removeList(int position){
        myDpubleList.remove(position);
        doubleAdapter.notifyItemRemoved(position);
        doubleAdapter.notifyItemRangeChanged(position, myDpubleList.size());
        doubleAdapter.replaceData(myDpubleList);

    }

    //删除回复
    private void replyDeteleRequest(String upkId,String mrpkId){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("mrpkId",mrpkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteMsgReply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(DoubleCommentActivity.this,getResources().getString(R.string.text_deletesuccess),Toast.LENGTH_LONG).show();
                        linear_postcontentpop.setVisibility(View.GONE);
                        removeList(delPosition);
                    }else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001) {
                        Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(DoubleCommentActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_LONG).show();
            }

        }, params);

    }

    //问答删除楼中楼
    private void qaReplyDeteleRequest(String upkId,String qmrpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("qmrpkId",qmrpkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/deleteQaMsgReply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(DoubleCommentActivity.this,getResources().getString(R.string.text_deletesuccess),Toast.LENGTH_LONG).show();
                        linear_postcontentpop.setVisibility(View.GONE);
                        removeList(delPosition);
                    }else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this,error, Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001) {
                        Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(DoubleCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(DoubleCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(DoubleCommentActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_LONG).show();
            }

        }, params);

    }

    /**
     * 返回键
     */
    public void DoubleCommentBack(View view) {
        // Finishes directly, without the fast-click check used by the title back button.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After the base teardown the lists and PkIdArray are replaced with new empty instances.
        myDpubleList=new ArrayList<>();
        myAiteUserInfo=new ArrayList<>();
        PkIdArray=new JSONArray();
    }

    public void DoubleContentComment(View view) {

    }
}
