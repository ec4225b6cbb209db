/*
 * Shows one game comment as a list header above a paged list of its replies fetched from the
 * server, and lets the user reply to the comment or to a reply and delete replies. setRootView
 * parses the comment from the "commentcontent" intent extra, builds the list and header and
 * requests page 0; initWidght then fills the header and wires pull-to-refresh and load-more. Those
 * share getPage and loadType with getDoubleCommentResponse, which uses them to decide between
 * replacing and appending rows. Tapping the reply bar or a reply stores nickName, content,
 * replyType, bupkId and brpkId before showCommentPoputWindow opens the input overlay, and
 * UpLoadPostCommentString later reads those fields to publish. A delete tap records delPosition,
 * which the delete callback uses to drop that row only after the server confirms.
 */
package cigar.jjw.com.cigarvip.optimization.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.optimization.adapter.GameMsgReplyQuickAdapter;
import cigar.jjw.com.cigarvip.optimization.bean.GameCommentBean;
import cigar.jjw.com.cigarvip.optimization.bean.GameReplyBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMsgReplyActivity extends BaseActivity {
    private CigarApplication cigarApplication;
    /**
     * Raw JSON of the parent comment as received in the "commentcontent" intent extra; it is
     * parsed once into myCommentContent.
     */
    private String commentcontent;
    /**
     * The parent comment shown in the header; its pkId becomes gcpkId, and its author fills the
     * header views and is the target of a top-level reply.
     */
    private GameCommentBean.GameCommentInfoBean myCommentContent;
    private ImageView img_contentcommenthead;
    private TextView tv_contentcommentpostname;
    private TextView tv_contentcommenttime;
    private TextView tv_contentcomment;
    private SmartRefreshLayout doublecomment_swiperefreshlayout;
    private RecyclerView recycler_doublecommentlist;
    private GameMsgReplyQuickAdapter doubleAdapter;

    private EmotionMainFragment emotionMainFragment;

    private String upkId;

    /**
     * Rows asked for per request, sent as the "size" parameter; it is only ever set to 10.
     */
    private int size = 10;
    /**
     * Zero-based page index sent as "page". It is set to 0 before each reload, grows by one after
     * each non-empty page, and falls back to 0 when a load-more returns nothing.
     */
    private int getPage = 0;
    /**
     * Either "ONREFRESH" or "ONLOADMORE"; it is set just before each list request and read when
     * the reply arrives, to choose between replacing and appending rows.
     */
    private String loadType = "";

    private FrameLayout frame_postcomment;
    private TextView tv_doublecontext;
    private int replyType;   //回复类型
    /**
     * brpkId is the pkId of the reply being answered; it is set only on a reply-to-reply tap and
     * sent only when replyType is 1.
     */
    private String nickName, content, bupkId, brpkId;  //分别是用户的昵称，评论内容，被回复的用户的pkid
    /**
     * Reply rows behind the adapter, not counting the header and footer; row clicks and removeList
     * index into it directly.
     */
    private List<GameReplyBean.GameReplyInfoBean> myDpubleList;
    private GameReplyBean myDoubleComment;
    private EditText et_doublecommentcontent;
    private String replyContent;
    /**
     * pkId of the parent comment, sent as "gcpkId" with every list and publish request.
     */
    private String gcpkId;

    /**
     * Badge row in the header; addData appends level badge images to it, and tapping it opens the
     * expert level explanation.
     */
    LinearLayout linear_username;
    TextView tv_userlevel;
    /**
     * Row index of the reply being deleted, stored when delete is tapped and read by the delete
     * callback once the server answers.
     */
    private int delPosition;
    /**
     * Action panel holding the delete, reply and cancel buttons; it is shown in place of the
     * linear_reply bar, and the code toggles the two as a pair.
     */
    private LinearLayout linear_postcontentpop;
    private Button btn_commentdel, btn_commentreply, btn_cancel;
    private LinearLayout linear_reply;
    private TextView tv_reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout is inflated, the comment parsed and the adapter built here, so everything that
     * initWidght touches already exists by the time it runs.
     */
    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_double_comment);
        cigarApplication = (CigarApplication) getApplication();
        commentcontent = getIntent().getStringExtra("commentcontent");
        // Gson returns null for a null string, so the extra must carry the comment JSON; initView
        // reads myCommentContent right away.
        myCommentContent = new Gson().fromJson(commentcontent, GameCommentBean.GameCommentInfoBean.class);
        myDoubleComment = new GameReplyBean();
        myDpubleList = new ArrayList<>();
        upkId = cigarApplication.getUserPkId();
        // initView must run first: it creates doubleAdapter, which addHeadertToList adds the
        // header to, and it has already sent the page-0 request.
        initView();
        addHeadertToList();
    }

    /**
     * Fills the header and attaches the refresh listeners; it depends on the header views that
     * addHeadertToList created in setRootView, so setRootView must run before it.
     */
    @Override
    protected void initWidght() {
        super.initWidght();
        addData();
        setTitleBack(true, 0);
    }

    /**
     * Only the title back button is handled; it finishes the screen unless
     * OnMultiClickListener.isFastClick returns true for this tap.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            if (!OnMultiClickListener.isFastClick()) {
                finish();
            }
        } else {
            switch (v.getId()) {
            }
        }
    }

    /**
     * Looks up the reply bar, action panel and input overlay and sets their starting visibility.
     * It then builds the reply list, sends the first page request, and installs the row click
     * logic that picks between delete, admin delete and reply.
     */
    private void initView() {
        linear_postcontentpop = findViewById(R.id.linear_postcontentpop);
        linear_postcontentpop.setVisibility(View.GONE);
        btn_commentdel = findViewById(R.id.btn_commentdel);
        btn_commentreply = findViewById(R.id.btn_commentreply);
        btn_cancel = findViewById(R.id.btn_cancel);
        // Cancel closes the action panel and brings back the reply bar without changing any stored
        // reply state.
        btn_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                linear_postcontentpop.setVisibility(View.GONE);
                linear_reply.setVisibility(View.VISIBLE);
            }
        });
        linear_reply = findViewById(R.id.linear_reply);
        tv_reply = findViewById(R.id.tv_reply);
        // Replying to the parent comment uses replyType 0, with its author as bupkId. brpkId keeps
        // whatever an earlier tap left, but SubmitGameCommentReplyRequest sends it only for
        // replyType 1.
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickName = myCommentContent.getCigarUser().getNickName();
                content = myCommentContent.getContent();
                replyType = 0;
                bupkId = myCommentContent.getCigarUser().getPkId();
                showCommentPoputWindow();
            }
        });
        frame_postcomment = findViewById(R.id.frame_postcomment);
        // The input overlay starts hidden; a click on its own background closes it and clears the
        // typed text.
        frame_postcomment.setVisibility(View.GONE);
        frame_postcomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                frame_postcomment.setVisibility(View.GONE);
                et_doublecommentcontent.setText("");

            }
        });
        // This empty listener makes the inner input panel clickable, so taps on it are consumed
        // there and do not reach frame_postcomment's closing listener.
        LinearLayout linear_postdoublecomment = findViewById(R.id.linear_postdoublecomment);
        linear_postdoublecomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        doublecomment_swiperefreshlayout = findViewById(R.id.doublecomment_swiperefreshlayout);
        recycler_doublecommentlist = findViewById(R.id.recycler_doublecommentlist);

        // The adapter starts on the same list object as myDpubleList.
        doubleAdapter = new GameMsgReplyQuickAdapter(R.layout.item_doublecomment, myDpubleList, cigarApplication);
        recycler_doublecommentlist.setAdapter(doubleAdapter);
        recycler_doublecommentlist.addItemDecoration(new SpaceItemDecoration(10, 0, 10, 0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(GameMsgReplyActivity.this);
        recycler_doublecommentlist.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        doubleAdapter.notifyDataSetChanged();
        gcpkId = myCommentContent.getPkId();
        // First load: page 0 as a refresh with no RefreshLayout, so the response path dismisses
        // the loading dialog instead of ending a pull animation.
        loadType = "ONREFRESH";
        size = 10;
        getPage = 0;
        getGameMsgReplyRequest(upkId, gcpkId, null);
        // The code uses position as an index into myDpubleList. Three cases follow: the current
        // user's own reply offers only deletion, user type "4" gets an admin delete plus reply,
        // and anyone else goes straight to the reply input.
        doubleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!OnMultiClickListener.isFastClick()) {
                    if (myDpubleList.get(position).getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                        linear_postcontentpop.setVisibility(View.VISIBLE);
                        linear_reply.setVisibility(View.GONE);
                        btn_commentdel.setVisibility(View.VISIBLE);
                        btn_commentreply.setVisibility(View.GONE);
                        btn_commentdel.setText("删除");
                        // The delete listener is attached anew on each tap, so it closes over this
                        // row's position; the request passes the reply author's pkId, which here
                        // equals the current user's.
                        btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                delPosition = position;
                                LoadingDialog.LoadingShow(GameMsgReplyActivity.this);
                                commentDeteleRequest(myDpubleList.get(position).getCigarUser().getPkId(), myDpubleList.get(position).getPkId());
                                linear_postcontentpop.setVisibility(View.GONE);
                                linear_reply.setVisibility(View.VISIBLE);

                            }
                        });


                    } else {
                        // The admin branch is chosen by the user type string "4" on the
                        // application's user info; the panel then offers a delete button labelled
                        // for an administrator, plus reply.
                        if (cigarApplication.getUserInfo().getUserType().equals("4")) {
                            linear_postcontentpop.setVisibility(View.VISIBLE);
                            linear_reply.setVisibility(View.GONE);
                            btn_commentreply.setVisibility(View.VISIBLE);
                            btn_commentdel.setText("管理员删除");
                            btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    delPosition = position;
                                    LoadingDialog.LoadingShow(GameMsgReplyActivity.this);
                                    // An admin delete sends the current user's pkId rather than
                                    // the reply author's, together with the reply's own pkId.
                                    commentDeteleRequest(cigarApplication.getUserPkId(), myDpubleList.get(position).getPkId());
                                    linear_postcontentpop.setVisibility(View.GONE);
                                    linear_reply.setVisibility(View.VISIBLE);
                                }
                            });
                            btn_commentreply.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {

                                    // Answering a reply sets replyType 1 and records the reply's
                                    // author as bupkId and the reply itself as brpkId. replyType 1
                                    // also makes UpLoadPostCommentString prefix the text with a
                                    // mention of that author.
                                    nickName = myDpubleList.get(position).getCigarUser().getNickName();
                                    content = myDpubleList.get(position).getContent();
                                    replyType = 1;
                                    bupkId = myDpubleList.get(position).getCigarUser().getPkId();
                                    brpkId = myDpubleList.get(position).getPkId();
                                    showCommentPoputWindow();

                                    linear_postcontentpop.setVisibility(View.GONE);
                                    linear_reply.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // Other users see no panel; the reply fields are filled and the input
                            // overlay opens directly, while the panel and bar keep their current
                            // state.
                            btn_commentdel.setVisibility(View.GONE);
                            btn_commentreply.setVisibility(View.VISIBLE);
                            nickName = myDpubleList.get(position).getCigarUser().getNickName();
                            content = myDpubleList.get(position).getContent();
                            replyType = 1;
                            bupkId = myDpubleList.get(position).getCigarUser().getPkId();
                            brpkId = myDpubleList.get(position).getPkId();
                            showCommentPoputWindow();
                            linear_postcontentpop.setVisibility(View.GONE);
                            linear_reply.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the header from myCommentContent: title, avatar, name, date, level label, badges and
     * rendered content. It then hooks pull-to-refresh and load-more to getGameMsgReplyRequest, and
     * appends badges to linear_username each time it runs.
     */
    private void addData() {
        // The title fills the text_commentnum resource with the comment's reply count, passed as a
        // string, e.g. a count of 5 becomes "5".
        setTitleName(String.format(getResources().getString(R.string.text_commentnum), "" + myCommentContent.getMsgReplyNum()));
        //加载头像
        if (!isDestroy(GameMsgReplyActivity.this)) {
            // A null, empty or literal "picUrl" value counts as no avatar and loads the bundled
            // default head. Otherwise the URL is loaded with the default head as the error image;
            // both are cropped to a circle.
            if (myCommentContent.getCigarUser().getPicUrl() == null || myCommentContent.getCigarUser().getPicUrl().equals("picUrl") || myCommentContent.getCigarUser().getPicUrl().equals("")) {
                Glide.with(GameMsgReplyActivity.this)
                        .load(getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(img_contentcommenthead);
            } else {
                Glide.with(GameMsgReplyActivity.this)
                        .load(myCommentContent.getCigarUser().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                .error(getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into(img_contentcommenthead);
            }
        }
        tv_contentcommentpostname.setText(myCommentContent.getCigarUser().getNickName());
        // The date pattern comes from the date_format string resource.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.date_format));
        String date = simpleDateFormat.format(myCommentContent.getCreateDate());
        tv_contentcommenttime.setText(date);
        // The label shows only for a positive level, e.g. level 3 gives "LV.3"; zero or below
        // hides it.
        if (myCommentContent.getCigarUser().getUserLevel() > 0) {
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV." + myCommentContent.getCigarUser().getUserLevel());
        } else {
            tv_userlevel.setVisibility(View.GONE);
        }
        // Badge drawables are looked up by a name built from the level, e.g. knowledge level 2
        // gives "knowledge_lv2" when lit or "gknowledge_lv2" when not, resolved through
        // cigarApplication.getResourceId. The knowledge badge is added before the reward badge.
        int title_knowledge_lv = myCommentContent.getCigarUser().getKnowledgeLevel();
        if (title_knowledge_lv > 0) {
            ImageView imageView = new ImageView(GameMsgReplyActivity.this);
            String light_knowledge_levelLogo = "knowledge_lv" + myCommentContent.getCigarUser().getKnowledgeLevel();
            String grey_knowledge_levelLogo = "gknowledge_lv" + myCommentContent.getCigarUser().getKnowledgeLevel();
            boolean isKnowledgeLight = myCommentContent.getCigarUser().isKnowledgeLight();
            if (isKnowledgeLight) {
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(light_knowledge_levelLogo)));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(grey_knowledge_levelLogo)));
            }
            linear_username.addView(imageView);
        }
        // The reward badge follows the same rule with "reward_lv" and "greward_lv", e.g. reward
        // level 1 when lit gives "reward_lv1".
        int title_contribution_lv = myCommentContent.getCigarUser().getRewardLevel();
        if (title_contribution_lv > 0) {
            ImageView imageView = new ImageView(GameMsgReplyActivity.this);
            String light_contribution_levelLogo = "reward_lv" + myCommentContent.getCigarUser().getRewardLevel();
            String grey_contribution_levelLogo = "greward_lv" + myCommentContent.getCigarUser().getRewardLevel();
            boolean isRewardLight = myCommentContent.getCigarUser().isRewardLight();
            if (isRewardLight) {
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(light_contribution_levelLogo)));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(grey_contribution_levelLogo)));
            }
            linear_username.addView(imageView);
        }
        // Opens the level explanation screen for the comment's author; the url comes from the
        // explain preferences under "userlevel" and is null when that key is absent.
        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences explainlevelInfo = cigarApplication.getExplainInfo();
                Intent intent = new Intent(GameMsgReplyActivity.this, UserLevelExplainActivity.class);
                intent.putExtra("upkid", myCommentContent.getCigarUser().getPkId());
                intent.putExtra("levelType", "userlevel");
                intent.putExtra("url", explainlevelInfo.getString("userlevel", null));
                startActivity(intent);
            }
        });
        // Opens the same screen for the badge row, with levelType and preferences key
        // "expertlevel".
        linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences explainlevelInfo = cigarApplication.getExplainInfo();
                Intent intent = new Intent(GameMsgReplyActivity.this, UserLevelExplainActivity.class);
                intent.putExtra("upkid", myCommentContent.getCigarUser().getPkId());
                intent.putExtra("levelType", "expertlevel");
                intent.putExtra("url", explainlevelInfo.getString("expertlevel", null));
                startActivity(intent);
            }
        });
        // The mention marker from textToMD5("cigar") is checked before "[", so content holding
        // both a mention and an emoji name goes through readAiteContent; content with neither is
        // shown as plain text.
        String commentcontent = myCommentContent.getContent();
        if (commentcontent.indexOf(textToMD5("cigar")) >= 0) {
            SpannableStringBuilder spannableInfo = readAiteContent(commentcontent, GameMsgReplyActivity.this, tv_contentcomment, cigarApplication);
            tv_contentcomment.setText(spannableInfo);
        } else if (commentcontent.indexOf("[") >= 0) {
            SpannableStringBuilder spannableInfo = readEmojContent(commentcontent, GameMsgReplyActivity.this, tv_contentcomment);
            tv_contentcomment.setText(spannableInfo);
        } else {
            tv_contentcomment.setText(commentcontent);
        }
        // A pull resets the page to 0; load-more leaves getPage where getDoubleCommentResponse
        // last advanced it, so it asks for the next page.
        doublecomment_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadType = "ONREFRESH";
                getPage = 0;
                getGameMsgReplyRequest(upkId, gcpkId, refreshLayout);
            }
        });
        doublecomment_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadType = "ONLOADMORE";
                getGameMsgReplyRequest(upkId, gcpkId, refreshLayout);
            }
        });
    }

    /**
     * Inflates the header with no parent and keeps its views in fields so addData can fill them
     * later; the header is placed at index 0, above the reply rows.
     */
    private void addHeadertToList() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout llheaderview = (LinearLayout) layoutInflater.inflate(R.layout.item_doublecommenthead, null);
        img_contentcommenthead = llheaderview.findViewById(R.id.img_contentcommenthead);
        tv_contentcommentpostname = llheaderview.findViewById(R.id.tv_contentcommentpostname);
        tv_contentcommenttime = llheaderview.findViewById(R.id.tv_contentcommenttime);
        tv_contentcomment = llheaderview.findViewById(R.id.tv_contentcomment);
        tv_userlevel = llheaderview.findViewById(R.id.tv_userlevel);
        linear_username = llheaderview.findViewById(R.id.linear_username);
        // Empties the badge row, so the badge images from addData are its only children.
        linear_username.removeAllViews();
        doubleAdapter.addHeaderView(llheaderview, 0);
    }

    /**
     * Posts upkId, gcpkId, page and size, e.g. page "0" and size "10" for a first load, and hands
     * a successful list to getDoubleCommentResponse. refreshLayout is the gesture's layout for a
     * pull or load-more, or null for internal reloads.
     */
    private void getGameMsgReplyRequest(String upkId, String gcpkId, RefreshLayout refreshLayout) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("gcpkId", gcpkId));
        params.add(new OkHttpUtils.Param("page", "" + getPage));
        params.add(new OkHttpUtils.Param("size", "" + size));
        Log.d("dsdsdds", "-------page--------" + getPage);
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/queryGameReplyByMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Both the refresh and load-more animations are ended because the same callback
                // serves both gestures; without a layout, the loading dialog is dismissed only if
                // one is showing.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    if (LoadingDialog.isLoadingShow()) {
                        LoadingDialog.LoadingDismiss();
                    }
                }
                try {
                    Log.d("GameMsgReply", "------获取活动的评论回复列表--------" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("code");
                    // Code 0 is success. -1 and 1001 show fixed messages, -3 and 1015 show a
                    // message and call LogoutAndLogin, and any other code is ignored, leaving the
                    // list as it was.
                    if (status == 0) {
                        // The "data" value is wrapped as {"data": ...} so Gson can map it onto
                        // GameReplyBean's data list, e.g. [{...}] becomes {"data":[{...}]}.
                        String jsonArray = "{\"data\":" + jsonObject.getString("data") + "}";
                        Log.d("dsdsdds", "-------GameReplyBean--------" + jsonArray);
                        // This local shadows the field of the same name; only the parsed page is
                        // passed on.
                        GameReplyBean myDoubleComment = new Gson().fromJson(jsonArray, GameReplyBean.class);
                        getDoubleCommentResponse(myDoubleComment);

                    } else if (status == -1) {
                        Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (status == -3) {
                        String errorinfo = jsonObject.getString("error");
                        Toast.makeText(GameMsgReplyActivity.this, errorinfo, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (status == 1001) {
                        Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (status == 1015) {
                        String errorinfo = jsonObject.getString("error");
                        // An empty "error" falls back to a fixed frozen-account message. A missing
                        // "error" key throws JSONException, which is caught below and only logged.
                        if (errorinfo.isEmpty()) {
                            Toast.makeText(GameMsgReplyActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(GameMsgReplyActivity.this, errorinfo, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request gets the same spinner or dialog cleanup, and the list is left
                // unchanged.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    if (LoadingDialog.isLoadingShow()) {
                        LoadingDialog.LoadingDismiss();
                    }
                }
                Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    /**
     * Publishes the typed text using the reply fields stored by the last bar or row tap. The
     * loading dialog shown here is dismissed by the callback in SubmitGameCommentReplyRequest.
     */
    public void UpLoadPostCommentString() {
        LoadingDialog.LoadingShow(this);
        String comment = et_doublecommentcontent.getText().toString();
        if (replyType == 1) {
            // A reply to a reply is wrapped in the mention format that readAiteContent renders.
            // With marker M, nickName "Tom", bupkId "u7" and text "hi", the content becomes
            // "|M@Tom : {u7}M|hi"; top-level replies are sent as typed.
            replyContent = "|" + textToMD5("cigar") + "@" + nickName + " : {" + bupkId + "}" + textToMD5("cigar") + "|" + comment;
            SubmitGameCommentReplyRequest(upkId, replyContent, replyType, gcpkId, bupkId, brpkId);
        } else {
            SubmitGameCommentReplyRequest(upkId, comment, replyType, gcpkId, bupkId, brpkId);
        }
    }

    /**
     * Sends the reply, adding brpkId only for replyType 1. On success the overlay is closed and
     * cleared, the keyboard hidden and the list reloaded from page 0.
     */
    private void SubmitGameCommentReplyRequest(String upkId, String comment, Integer replyType, String gcpkId, String bupkId, String brpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("content", comment));
        params.add(new OkHttpUtils.Param("gcpkId", gcpkId));
        params.add(new OkHttpUtils.Param("replyType", "" + replyType));
        params.add(new OkHttpUtils.Param("bupkId", bupkId));
        if (replyType == 1) {
            params.add(new OkHttpUtils.Param("brpkId", brpkId));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/publishGameReply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed first, so the later reload's null-layout path finds no
                // dialog showing and skips its own dismissal.
                LoadingDialog.LoadingDismiss();
                try {
                    Log.d("GameDetailCommentByTime", "------回复活动评论成功--------" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("code");
                    if (status == 0) {
                        Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.text_replysuccess), Toast.LENGTH_LONG).show();
                        frame_postcomment.setVisibility(View.GONE);
                        hideSoftKeyboard(GameMsgReplyActivity.this);
                        et_doublecommentcontent.setText("");
                        loadType = "ONREFRESH";
                        getPage = 0;
                        // The reload uses a null layout; the new reply appears through the refresh
                        // branch of getDoubleCommentResponse.
                        getGameMsgReplyRequest(upkId, gcpkId, null);
                    } else if (status == -1) {
                        Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (status == -3) {
                        String errorinfo = jsonObject.getString("error");
                        Toast.makeText(GameMsgReplyActivity.this, errorinfo, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (status == 1001) {
                        Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (status == 1015) {
                        String errorinfo = jsonObject.getString("error");
                        if (errorinfo.isEmpty()) {
                            Toast.makeText(GameMsgReplyActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(GameMsgReplyActivity.this, errorinfo, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    /**
     * Applies one page of replies to the list according to getPage and loadType, and ends with a
     * full notifyDataSetChanged in every case.
     */
    private void getDoubleCommentResponse(GameReplyBean myDoubleComment) {
        if (myDoubleComment.getData().size() > 0) {
            // A pull-to-refresh, or any load while the page counter is 0, throws away the current
            // rows and footer and turns load-more back on before the new page is added. Otherwise
            // the page is appended to the existing rows.
            if (getPage == 0 || loadType.equals("ONREFRESH")) {
                doublecomment_swiperefreshlayout.setEnableLoadmore(true);
                myDpubleList.clear();
                myDpubleList = new ArrayList<>();
                doubleAdapter.replaceData(myDpubleList);
                doubleAdapter.removeAllFooterView();
                doubleAdapter.notifyDataSetChanged();
                myDpubleList.addAll(myDoubleComment.getData());
                doubleAdapter.addData(myDpubleList);
            } else {
                // New rows go after the adapter's current data, e.g. with 10 rows shown a page of
                // 10 lands at indexes 10 to 19. myDpubleList is extended too, because row clicks
                // and removeList index into it.
                int preSize = doubleAdapter.getData().size();
                doubleAdapter.addData(preSize, myDoubleComment.getData());
                myDpubleList.addAll(myDoubleComment.getData());
            }
            // Only a non-empty page advances the counter, e.g. once page 0 has loaded the next
            // load-more asks for page 1.
            getPage++;
        } else {
            // An empty page shows the "no more comments" footer. After a load-more it also turns
            // load-more off and resets the page counter to 0. After a refresh, the old rows are
            // dropped and load-more is turned back on.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // A new footer view is built each time, and the old one is removed first, so at most
            // one footer shows; both branches set the same text.
            RelativeLayout rl_view = (RelativeLayout) layoutInflater.inflate(R.layout.item_mainpagefooter, null);
            //添加自定义的视图
            TextView tv_itemfooter = rl_view.findViewById(R.id.tv_itemfooter);
            doubleAdapter.removeAllFooterView();
            if (loadType.equals("ONREFRESH")) {
                tv_itemfooter.setText(getResources().getString(R.string.text_nomorecomment));
                myDpubleList.clear();
                doubleAdapter.replaceData(myDpubleList);
                doublecomment_swiperefreshlayout.setEnableLoadmore(true);
            } else {
                tv_itemfooter.setText(getResources().getString(R.string.text_nomorecomment));
                doublecomment_swiperefreshlayout.setEnableLoadmore(false);
                getPage = 0;
            }
            doubleAdapter.addFooterView(rl_view);
        }
        doubleAdapter.notifyDataSetChanged();
    }

    /**
     * 显示回复PopupWindow
     */

    public void showCommentPoputWindow() {
        // Opens the input overlay with a preview of the text being answered, made of the formatted
        // text_replypeople prefix followed by that text. content and nickName must already be set
        // by the tap handler, since content is read without a null check.
        frame_postcomment.setVisibility(View.VISIBLE);
        frame_postcomment.setFocusable(true);
        frame_postcomment.setFocusableInTouchMode(true);
        tv_doublecontext = findViewById(R.id.tv_doublecontext);
        if (content.indexOf(textToMD5("cigar")) >= 0) {
            SpannableStringBuilder spannableInfo = readAiteContent(content, GameMsgReplyActivity.this, tv_doublecontext, cigarApplication);
            // Inserting the prefix at index 0 of the builder shifts the existing mention or emoji
            // spans along with their text, so they stay on the right characters.
            spannableInfo.insert(0, String.format(getResources().getString(R.string.text_replypeople), nickName));
            tv_doublecontext.setText(spannableInfo);
        } else if (content.indexOf("[") >= 0) {
            SpannableStringBuilder spannableInfo = readEmojContent(content, GameMsgReplyActivity.this, tv_doublecontext);
            spannableInfo.insert(0, String.format(getResources().getString(R.string.text_replypeople), nickName));
            tv_doublecontext.setText(spannableInfo);
        } else {
            tv_doublecontext.setText(String.format(getResources().getString(R.string.text_replypeople), nickName) + content);
        }
        // The field is looked up and cleared each time, so text from an earlier reply never
        // carries over.
        et_doublecommentcontent = findViewById(R.id.et_doublecommentcontent);
        et_doublecommentcontent.setText("");
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the input field; a new emotion fragment is then built for it.
        inputManager.showSoftInput(et_doublecommentcontent, 0);
        initEmotionMainFragment();
    }

    /**
     * Builds a fresh EmotionMainFragment with an empty argument bundle, gives it this activity and
     * the application, and binds it to et_doublecommentcontent, which must therefore already be
     * looked up, as showCommentPoputWindow does.
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //替换fragment
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.setGameMsgReplyActivity(GameMsgReplyActivity.this, "gameMsgReplyActivity", cigarApplication);
        emotionMainFragment.bindToContentView(et_doublecommentcontent);

        // Each time the panel opens, the earlier entry is popped and a new emotion fragment
        // replaces the old one in the container. It is put on the back stack, so Back can pop it.
        getSupportFragmentManager().popBackStack();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_postdoublecomment, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * The default back handling runs unless the emotion fragment exists and reports that it
     * intercepts the press. Either way, an open input overlay is then closed and its text cleared.
     */
    @Override
    public void onBackPressed() {
        //表情的隐藏也需要恢复
        if (emotionMainFragment != null && !emotionMainFragment.isInterceptBackPress()) {
            super.onBackPressed();
        } else if (emotionMainFragment == null) {
            super.onBackPressed();
        }
        if (frame_postcomment.getVisibility() == View.VISIBLE) {
            frame_postcomment.setVisibility(View.GONE);
            et_doublecommentcontent.setText("");
        }
    }

    /**
     * A touch outside the open input overlay closes it, clears its text and hides the keyboard.
     * Returning false stops that touch from reaching any view, so it only dismisses; touches
     * inside, or while the overlay is hidden, are dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (frame_postcomment != null
                && frame_postcomment.getVisibility() == View.VISIBLE
                && !inRangeOfView(frame_postcomment, ev)) {
            frame_postcomment.setVisibility(View.GONE);
            et_doublecommentcontent.setText("");
            hideSoftKeyboard(GameMsgReplyActivity.this);
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    //点击除了输入框外的其他地方隐藏显示
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Edges count as inside: a view at screen x 0 with width 1080 accepts x from 0 to 1080
        // inclusive.
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing when no view in the activity has focus, since the window token comes from the
     * focused view.
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏Android输入法窗口
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Turns emoji names in spanString into image spans, appends the result to the reply input and
     * moves the cursor to the end. The regex matches a bracketed run of Chinese or word
     * characters, e.g. "[smile]"; names that EmotionUtils.getImgByName does not know stay as text.
     */
    public void getEmojpicture(String spanString) {
        int start;
        int end;
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(spanString);
        // 匹配 [名称] 形式的表情
        String regex = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spanBuilder);
        while (matcher.find()) {
            String tempText = matcher.group();
            start = matcher.start();
            String key = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, tempText);
            if (key != null) {
                // The cast applies to the text size before the multiply, e.g. a 42.0 px text size
                // gives 42 * 13 / 10 = 54 px, a square about 1.3 times the text height.
                int emojiSize = (int) et_doublecommentcontent.getTextSize() * 13 / 10;
                AssetManager assets = getAssets();
                InputStream stream = null;
                try {
                    stream = assets.open(key);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The asset is decoded and scaled to that square, and the stream is closed
                // afterwards.
                Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(stream), emojiSize, emojiSize, true);
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                end = start + tempText.length();
                ImageSpan imageSpan = new ImageSpan(this, bitmap);
                // Exclusive-exclusive spans do not grow when text is typed at either edge of the
                // emoji.
                spanBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        et_doublecommentcontent.append(spanBuilder);
        String commentcontent = et_doublecommentcontent.getText().toString();
        et_doublecommentcontent.setSelection(commentcontent.length());
    }

    /**
     * Drops the row at delPosition from myDpubleList, tells the adapter about the removal and the
     * shift of later rows, then hands it the list again through replaceData. commentDeteleRequest
     * calls it after the server confirms.
     */
    public void removeList(int delPosition) {
        myDpubleList.remove(delPosition);
        doubleAdapter.notifyItemRemoved(delPosition);
        doubleAdapter.notifyItemRangeChanged(delPosition, myDpubleList.size());
        doubleAdapter.replaceData(myDpubleList);
    }

    /**
     * Posts upkId and the reply's grpkId; both callbacks dismiss the loading dialog shown by the
     * tap handler. On success the row at delPosition is removed locally, without reloading the
     * list.
     */
    private void commentDeteleRequest(String userPkId, String grpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", userPkId));
        params.add(new OkHttpUtils.Param("grpkId", grpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/deleteGameReply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    Log.d("GameDetailCommentHot", "------删除成功--------" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Unlike the list request, any code other than 0, -3 and 1001 shows the
                    // server's "error" text, or the param-error message when that text is empty.
                    int status = jsonObject.getInt("code");
                    if (status == 0) {
                        Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                        linear_postcontentpop.setVisibility(View.GONE);
                        linear_reply.setVisibility(View.VISIBLE);
                        removeList(delPosition);
                    } else if (status == -1) {
                        String errorinfo = jsonObject.getString("error");
                        if (errorinfo.isEmpty()) {
                            Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(GameMsgReplyActivity.this, errorinfo, Toast.LENGTH_LONG).show();
                        }
                    } else if (status == -3) {
                        String errorinfo = jsonObject.getString("error");
                        Toast.makeText(GameMsgReplyActivity.this, errorinfo, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (status == 1001) {
                        Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String errorinfo = jsonObject.getString("error");
                        if (errorinfo.isEmpty()) {
                            Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(GameMsgReplyActivity.this, errorinfo, Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(GameMsgReplyActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
