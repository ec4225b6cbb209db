/*
 * Shows one game's comments as a list ordered by time, loaded from "game/queryGameMsg" in pages of
 * requestSize, and lets the user delete their own comment, delete any comment when their user type
 * is "4", or reply to a comment. A tap on a row takes one of three branches: the first two set up
 * the action popup, and the reply paths open a composer after storing the target comment's ids in
 * fields. UpLoadPostCommentString later reads those fields to send the reply. commentInfoList is
 * the one list shared by the adapter, the refresh and load-more handlers, and removeList. loadType
 * is set before each query and tells showInfoToList whether to replace the list or append to it.
 * setGpkId should run before the first load, because every query sends gpkId.
 */
package cigar.jjw.com.cigarvip.optimization.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.adapter.GameCommentListAdapter;
import cigar.jjw.com.cigarvip.optimization.bean.GameCommentBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailcommentByTimeFragment extends ViewPagerFragment {
    private SmartRefreshLayout swiperefreshlayout_gamecommenttime;

    private RecyclerView recycle_gamedetailcommenttime;

    private CigarApplication cigarApplication;

    private GameCommentListAdapter gameCommentAdpater;
    private List<GameCommentBean.GameCommentInfoBean> commentInfoList;
    private GameDetailActivity gameDetailActivity;

    private EmotionMainFragment emotionMainFragment;

    private LinearLayout linear_postcomment, linear_postcontentpop;

    private FrameLayout frame_postcomment;
    private EditText et_commentcontent;
    private Button btn_commentdel, btn_commentreply, btn_cancel;

    /**
     * delPosition keeps the row index chosen for deletion, so the asynchronous delete callback
     * knows which row to remove. replyType, nickName, content, gcpkId, upkId and bupkId are filled
     * by the reply branches before the composer opens, and they keep their values until the next
     * reply is chosen.
     */
    private int replyType, delPosition;
    private String nickName, content, gcpkId, upkId, bupkId, gpkId, replyContent;
    private JSONArray PkIdArray;

    private TextView tv_commentnum;

    /**
     * listCreateDate is the paging cursor: empty means the first page, and load-more sets it to
     * the createDate of the last loaded item. listEndDate is only ever set to "" in this file, so
     * endDate is never sent.
     */
    private int requestSize = 10;
    private String listCreateDate = "", listEndDate = "";
    /**
     * Holds "ONREFRESH" or "ONLOADMORE". It is a single shared field, so whichever handler ran
     * last decides how showInfoToList treats the next response.
     */
    private String loadType ="";

    private BaseActivity baseActivity;
    private GameCommentBean gameCommentBean ;

    private String brpkId;

    public void setGpkId(String gpkId) {
        this.gpkId = gpkId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached by the parent class across view recreations, and a view can have only
        // one parent. It is detached from its old container here because adding it again while
        // still attached would throw IllegalStateException.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_game_detailcomment_by_time, container, false);
        }

        // The host is cast to GameDetailActivity, so this fragment only works inside that
        // activity; any other host throws ClassCastException. BaseActivity is created directly
        // only to reach its text helpers (textToMD5, readAiteContent, readEmojContent).
        cigarApplication=(CigarApplication)getActivity().getApplication();
        baseActivity = new BaseActivity();
        gameDetailActivity=(GameDetailActivity)getActivity();

        gameCommentBean = new GameCommentBean();
        // A new empty list is made on every onCreateView, so after the view is recreated the next
        // visible callback sees size 0 and reloads from the first page.
        commentInfoList = new ArrayList<>();

        initView();

        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (!isVisible) {
            return;
        }

        // Loads only when the page becomes visible with nothing shown yet, so swiping back to a
        // filled page does not fetch again.
        if (commentInfoList.size() <= 0) {
            LoadInfo();
        }

    }

    public void initView(){
        linear_postcontentpop = (LinearLayout) rootView.findViewById(R.id.linear_postcontentpop);
        linear_postcontentpop.setVisibility(View.GONE);
        btn_commentdel = (Button) rootView.findViewById(R.id.btn_commentdel);
        btn_commentreply = (Button) rootView.findViewById(R.id.btn_commentreply);
        btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);

        // Cancel closes the action popup. setJoinGameVisible(true) is called whenever a popup or
        // composer closes, and setJoinGameVisible(false) when one opens.
        btn_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                linear_postcontentpop.setVisibility(View.GONE);
                gameDetailActivity.setJoinGameVisible(true);
            }
        });

        tv_commentnum = (TextView)rootView.findViewById(R.id.tv_commentnum);

        recycle_gamedetailcommenttime = (RecyclerView) rootView.findViewById(R.id.recycle_gamedetailcommenttime);
        gameCommentAdpater = new GameCommentListAdapter(R.layout.item_gamecomment, commentInfoList, cigarApplication);
        recycle_gamedetailcommenttime.setAdapter(gameCommentAdpater);
        // initView runs again on a reused rootView, and this check keeps the spacing decoration
        // from being added a second time.
        if (recycle_gamedetailcommenttime.getItemDecorationCount() == 0) {
            recycle_gamedetailcommenttime.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycle_gamedetailcommenttime.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        gameCommentAdpater.notifyDataSetChanged();

        gameCommentAdpater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The click goes ahead only when isFastClick reports false, which drops rapid
                // repeat taps.
                if (!OnMultiClickListener.isFastClick()) {
                    //先判断是否是自己，
                    //是 可以删除，
                    //不是，再判断是否是管理员
                    // 是 可以删除和回复
                    // 不是 回复
                    if ((commentInfoList.get(position)).getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                        linear_postcontentpop.setVisibility(View.VISIBLE);
                        gameDetailActivity.setJoinGameVisible(false);
                        btn_commentdel.setVisibility(View.VISIBLE);
                        btn_commentreply.setVisibility(View.GONE);
                        btn_commentdel.setText("删除");
                        btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                delPosition = position;
                                LoadingDialog.LoadingShow(getActivity());
                                // Here the author's pkId is sent as upkId; the branch has already
                                // checked that it equals the current user's id.
                                commentDeteleRequest(
                                        (commentInfoList.get(position)).getCigarUser().getPkId(),
                                        (commentInfoList.get(position)).getPkId());
                                // The popup closes before the response arrives. The success
                                // callback hides it again and sets setJoinGameVisible(true).
                                linear_postcontentpop.setVisibility(View.GONE);
                                gameDetailActivity.setJoinGameVisible(false);
                            }
                        });

                    } else {
                        //userType为“4”即管理员
                        if ((cigarApplication.getUserInfo().getUserType()).equals("4")) {
                            //是管理员，可以删除和回复
                            linear_postcontentpop.setVisibility(View.VISIBLE);
                            gameDetailActivity.setJoinGameVisible(false);
                            btn_commentreply.setVisibility(View.VISIBLE);
                            btn_commentdel.setText("管理员删除");
                            btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    delPosition = position;
                                    LoadingDialog.LoadingShow(getActivity());
                                    // The admin delete sends the admin's own pkId as upkId instead
                                    // of the comment author's.
                                    commentDeteleRequest(
                                            cigarApplication.getUserPkId(),
                                            (commentInfoList.get(position)).getPkId());
                                    linear_postcontentpop.setVisibility(View.GONE);
                                    gameDetailActivity.setJoinGameVisible(false);
                                }
                            });
                            btn_commentreply.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    nickName = commentInfoList.get(position).getCigarUser().getNickName();
                                    content = commentInfoList.get(position).getContent(); //回复内容
                                    gcpkId = commentInfoList.get(position).getPkId();// 被回复的commentid

                                    replyType = 0;//回复
                                    upkId = cigarApplication.getUserPkId();//回复人id
                                    bupkId = commentInfoList.get(position).getCigarUser().getPkId();//被回复人Id

                                    showCommentPoputWindow(view, position);
                                    linear_postcontentpop.setVisibility(View.GONE);
                                    gameDetailActivity.setJoinGameVisible(false);
                                }
                            });

                        } else {
                            //不是本人也不是管理员，只能回复
                            btn_commentdel.setVisibility(View.GONE);
                            btn_commentreply.setVisibility(View.VISIBLE);

                            nickName = commentInfoList.get(position).getCigarUser().getNickName();
                            content = commentInfoList.get(position).getContent(); //回复内容
                            gcpkId = commentInfoList.get(position).getPkId();// 被回复的commentid

                            replyType = 0;//回复
                            upkId = cigarApplication.getUserPkId();//回复人id
                            bupkId = commentInfoList.get(position).getCigarUser().getPkId();//被回复人Id

                            showCommentPoputWindow(view, position);
                            linear_postcontentpop.setVisibility(View.GONE);
                            gameDetailActivity.setJoinGameVisible(false);
                        }
                    }
                }
            }
        });


        swiperefreshlayout_gamecommenttime = (SmartRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout_gamecommenttime);
        swiperefreshlayout_gamecommenttime.setEnableRefresh(true);//设置刷新
        swiperefreshlayout_gamecommenttime.setEnableLoadmore(true);//设置加载更多
        swiperefreshlayout_gamecommenttime.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh clears both cursors, so the query asks for the newest page and
                // showInfoToList replaces the list.
                loadType = "ONREFRESH";
                listCreateDate = "";
                listEndDate = "";
                getGameMessageByTimeRequest(cigarApplication.getUserPkId(),
                        gpkId,
                        listCreateDate,
                        listEndDate, refreshlayout);
            }
        });
        swiperefreshlayout_gamecommenttime.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadType = "ONLOADMORE";
                // The cursor is the createDate of the last row. For example, with 10 rows loaded,
                // item 9's createDate is sent and the server returns comments after it. An empty
                // list sends no createDate, which is the same as a first-page request.
                if (commentInfoList.size()>0){
                    listCreateDate = commentInfoList.get(commentInfoList.size() - 1).getCreateDate().toString();
                }else{
                    listCreateDate = "";
                }
                listEndDate = "";
                getGameMessageByTimeRequest(cigarApplication.getUserPkId(),
                        gpkId,
                        listCreateDate,
                        listEndDate, refreshlayout);
            }
        });

        frame_postcomment= (FrameLayout) rootView.findViewById(R.id.frame_postcomment);
        linear_postcomment = (LinearLayout) rootView.findViewById(R.id.linear_postcomment);
        frame_postcomment.setVisibility(View.GONE);
        frame_postcomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                frame_postcomment.setVisibility(View.GONE);
            }
        });

    }

    private void LoadInfo(){
        loadType = "ONREFRESH";
        listCreateDate = "";
        listEndDate = "";

        LoadingDialog.LoadingShow(getActivity());
        getGameMessageByTimeRequest(cigarApplication.getUserPkId(),
                gpkId,
                listCreateDate,
                listEndDate, null);
    }

    private void getGameMessageByTimeRequest(String upkId,String gpkId,String createDate,String endDate,
                                             RefreshLayout refreshlayout_gamecomment){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        // upkId is sent only when logged in. createDate and endDate are left out when empty rather
        // than sent as empty strings.
        if (cigarApplication.getIsLogin()) params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("gpkId", gpkId));
        params.add(new OkHttpUtils.Param("size",(requestSize+"")));
        if (!createDate.equals("")) params.add(new OkHttpUtils.Param("createDate", createDate));
        if (!endDate.equals("")) params.add(new OkHttpUtils.Param("endDate", endDate));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/queryGameMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A null refreshlayout means the call came from LoadInfo, which showed
                // LoadingDialog, so the dialog is dismissed instead. Both finish calls run
                // whichever gesture started the request; this stops both the refresh and the
                // load-more animations.
                if (null != refreshlayout_gamecomment) {
                    refreshlayout_gamecomment.finishRefresh();
                    refreshlayout_gamecomment.finishLoadmore();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                // The callback can arrive after the fragment has detached. Returning here avoids
                // getResources and Toast calls with no activity.
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(response);
                    Log.d("dsdsdds", "-------response--------" + response);

                    int code = json.getInt("code");
                    if (code ==0) {
                        // The server's data array is wrapped as {"data": ...} so that Gson can map
                        // it onto GameCommentBean and expose it through getData.
                        String commentJsonData = "{\"data\":" + json.getString("data") + "}";
                        Log.d("dsdsdds", "-------GameInfoData--------" + commentJsonData);
                        Gson mGson = new Gson();
                        gameCommentBean = mGson.fromJson(commentJsonData, GameCommentBean.class);
                        showInfoToList(gameCommentBean);
                    } else if (code == -1) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = json.getString("error");
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        String error = json.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(getActivity(), "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                if (null != refreshlayout_gamecomment) {
                    refreshlayout_gamecomment.finishRefresh();
                    refreshlayout_gamecomment.finishLoadmore();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    public void showInfoToList(GameCommentBean gameCommentBean){
        // The count shown comes from the game info held by the activity's detail fragment, not
        // from this response, so it changes only when that info is reloaded.
        tv_commentnum.setText(getResources().getString(R.string.text_comment)+" "+
                gameDetailActivity.getGameDetailFragment().getGameInfo().getCigarGame().getCommentNum());
        swiperefreshlayout_gamecommenttime.setEnableRefresh(true);//设置刷新
        swiperefreshlayout_gamecommenttime.setEnableLoadmore(true);//设置加载更多

        // On refresh, an empty result keeps the rows already shown and only shows a "no new data"
        // toast.
        if (loadType.equals("ONREFRESH")){
            if (gameCommentBean.getData().size()>0){
                commentInfoList.clear();
                List<GameCommentBean.GameCommentInfoBean> list = new ArrayList<>();
                for (GameCommentBean.GameCommentInfoBean item : gameCommentBean.getData()) {
                    list.add(item);
                }
                commentInfoList.addAll(list);
                gameCommentAdpater.replaceData(commentInfoList);
            }else{
                Toast.makeText(getActivity(), getResources().getString(R.string.text_nonewdata), Toast.LENGTH_LONG).show();
            }

        }else if(loadType.equals("ONLOADMORE")){
            if (gameCommentBean.getData().size()>0){
                List<GameCommentBean.GameCommentInfoBean> list = new ArrayList<>();
                for (GameCommentBean.GameCommentInfoBean item : gameCommentBean.getData()) {
                    list.add(item);
                }

                // Inserting at index size is the same as appending to the end, so older pages stay
                // above the new rows.
                int startp = commentInfoList.size();
                commentInfoList.addAll(startp, list);
                gameCommentAdpater.replaceData(commentInfoList);
            }else{
                Toast.makeText(getActivity(), getResources().getString(R.string.text_nomoredata), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showCommentPoputWindow(View view, final int position) {
        PkIdArray = new JSONArray();
        frame_postcomment.setVisibility(View.VISIBLE);
        TextView tv_mycontext = (TextView) rootView.findViewById(R.id.tv_mydoublecontext);
        tv_mycontext.setVisibility(View.VISIBLE);
        //先判断是否含有短语
        if (content.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
            // 快捷短语 aiteuserId -> aite@nameint
            tv_mycontext.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople), nickName)).append(
                    baseActivity.readAiteContent(content, getActivity(), tv_mycontext,cigarApplication)));
        } else if (content.indexOf("[") >= 0) {
            //emojs
            tv_mycontext.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople), nickName)).append(
                    baseActivity.readEmojContent(content, getActivity(), tv_mycontext)));
        } else {
            tv_mycontext.setText(String.format(getResources().getString(R.string.text_replypeople), nickName)+
                    content);
        }

        et_commentcontent = (EditText) rootView.findViewById(R.id.et_postcommentcontent);
        // Asks for the soft keyboard on the composer's edit box. The request has no effect if the
        // box cannot take focus yet.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_commentcontent, 0);

        //计算出编辑框
        initEmotionMainFragment(view, position);
    }

    public void initEmotionMainFragment(View view, int position) {
        // A new emotion panel is built every time the composer opens. replace swaps out any
        // earlier panel in the container, and addToBackStack lets Back pop it.
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, new Bundle());
        emotionMainFragment.setGameDetailActivity((GameDetailActivity) getActivity(),"gameCommentByTimeFragment",cigarApplication);
        //绑定主内容编辑框
        emotionMainFragment.bindToContentView(et_commentcontent);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_mypostcomment, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        // Scrolling needs the tapped row's position on screen, so a null view skips it.
        if (null != view) showInputComment(view, position);
    }

    //计算列表需要滚动的距离
    public void showInputComment(View view, int position) {
        int Y = getY(view);   //先获取输入框的位置
        int height = view.getHeight();   //接着获取识图的高
        int linearPostY = getY(linear_postcomment);   //获取底部高度
        int disY = Y - (linearPostY - height);//输入框减去按钮
        recycle_gamedetailcommenttime.smoothScrollBy(0, disY);
    }

    /**
     * Uses screen coordinates, so both values in showInputComment are measured in the same frame
     * whatever their parent layouts are.
     */
    private int getY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Uses the ids stored by the last reply branch. Calling this before a reply target was chosen
     * sends null or stale ids.
     */
    public void UpLoadPostCommentString() {
        LoadingDialog.LoadingShow(getActivity());
        String content = et_commentcontent.getText().toString();
        SubmitGameCommentReplyRequest(upkId, content, replyType, gcpkId, bupkId);
    }

    private void SubmitGameCommentReplyRequest(String upkId, String content, Integer replytype, String gcpkId, String bupkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("content", content));
        params.add(new OkHttpUtils.Param("gcpkId", gcpkId));
        params.add(new OkHttpUtils.Param("replyType", replytype + ""));
        params.add(new OkHttpUtils.Param("bupkId", bupkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/publishGameReply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                if (getActivity() == null) {
                    return;
                }
                try {
                    Log.d("GameDetailCommentByTime", "------回复活动评论成功--------" + response);
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");

                    // A successful reply closes the composer, hides the keyboard, clears the text
                    // and reloads the first page through LoadInfo, which shows LoadingDialog
                    // again.
                    if (code == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.text_replysuccess),Toast.LENGTH_LONG).show();
                        frame_postcomment.setVisibility(View.GONE);
                        gameDetailActivity.setJoinGameVisible(true);
                        hideSoftKeyboard(getActivity());
                        et_commentcontent.setText("");
                        LoadInfo();//直接刷新页面
                    } else if (code == -1) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = json.getString("error");
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        String error = json.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(getActivity(), "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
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
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    /**
     * 删除回复
     */
    public void removeList(int delPosition) {
        // The index is the one captured when the row was tapped. notifyItemRangeChanged rebinds
        // the rows below so their positions update after the shift.
        commentInfoList.remove(delPosition);
        gameCommentAdpater.notifyItemRemoved(delPosition);
        gameCommentAdpater.notifyItemRangeChanged(delPosition, commentInfoList.size());
        gameCommentAdpater.replaceData(commentInfoList);
    }

    /**
     * gmpkId is the pkId of the comment being removed. On success the row at delPosition is
     * dropped locally instead of reloading the list.
     */
    private void commentDeteleRequest(String upkId, String gmpkId) {

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("gmpkId", gmpkId));

        //delete
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/deleteGameComment", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                if (getActivity() == null) {
                    return;
                }
                try {
                    Log.d("GameDetailCommentHot", "------删除成功--------" + response);
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                        linear_postcontentpop.setVisibility(View.GONE);
                        gameDetailActivity.setJoinGameVisible(true);

                        //删除当前列表，notify刷新页面
                        removeList(delPosition);
                    } else if (code == -1) {
                        // The -1 code and any unlisted code show the server's error text, or a
                        // generic parameter-error message when that text is empty.
                        String error = json.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = json.getString("error");
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = json.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }


    /**
     * Uses the window token of the currently focused view. With no focused view the keyboard is
     * left as it is.
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据文本内容生成自定义的表情
     */
    public void getEmojpicture(String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        //文本 a[b的正则表达式
        String regex = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern patten = Pattern.compile(regex);
        Matcher matcher = patten.matcher(sb);
        while (matcher.find()) {
            // 获取匹配到的具体字符
            String key = matcher.group();
            // 匹配字符串的开始位置
            int start = matcher.start();
            //利用表情名字获取到对应的图片
            String imgPath = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, key);
            // Names that EmotionUtils does not know return null and are left as plain text.
            if (imgPath != null) {
                //压缩表情图片
                int size = (int) (et_commentcontent.getTextSize()) * 13 / 10;
                AssetManager am = getActivity().getAssets();
                InputStream is = null;
                try {
                    is = am.open(imgPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                ImageSpan span = new ImageSpan(getActivity(), bitmap);
                //开始替换，注意第2和第3个参数
                sb.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        //将sb内容显示
        et_commentcontent.append(sb);

        String commentText = et_commentcontent.getText().toString();
        et_commentcontent.setSelection(commentText.length());  //编辑框光标移动到最后
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
