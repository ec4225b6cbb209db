/*
 * Shows one game's comments, ordered by likes, in a pull-to-refresh list that loads pages from the
 * server, and lets the user reply to a comment or delete one. The first load runs when the
 * fragment becomes visible with an empty list. Refresh restarts at page 0, and load-more asks for
 * gameCommentPage, which showInfoToList advances after each non-empty page. Tapping an item either
 * opens an action panel or goes straight to the reply input, depending on who wrote the comment
 * and the user's type; the reply fields stored at that moment are later sent by
 * UpLoadPostCommentString. A successful reply reloads from page 0, and a successful delete removes
 * the item at delPosition.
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

/**
 * rootView and onFragmentVisibleChange come from ViewPagerFragment. gpkId must be set through the
 * constructor or setGpkId before the first load, because every list query sends it as "gpkId".
 */
public class GAmeDetailcommentByHotFragment extends ViewPagerFragment {


    private CigarApplication cigarApplication;
    private EmotionMainFragment emotionMainFragment;
    /**
     * Built over commentInfoList in initView, so the adapter and this fragment share one list
     * object; later pages are pushed to it with replaceData.
     */
    public GameCommentListAdapter gameCommentAdpater;
    public GameCommentBean gameCommentBean;
    /**
     * Item-click positions index straight into this list. It is recreated in every onCreateView,
     * so a recreated view starts empty and the next visibility change loads it again.
     */
    public List<GameCommentBean.GameCommentInfoBean> commentInfoList;
    public SmartRefreshLayout swiperefreshlayout_gamecomment;
    private FrameLayout frame_postcomment;
    private LinearLayout linear_postcomment;
    public RecyclerView recycle_gamedetailcomment;
    private LinearLayout linear_postcontentpop;
    private Button btn_commentdel;
    private Button btn_commentreply;
    private Button btn_cancel;
    private TextView tv_commentnum;

    /**
     * Page size, sent as the "size" parameter of every list query.
     */
    private int requestSize = 10;
    /**
     * Next page to request. Refresh and LoadInfo set it to 0, each non-empty response adds one,
     * and an empty response puts it back to 0, which makes onLoadmore finish at once without a
     * request.
     */
    private int gameCommentPage = 0;
    private String listLaudNum = "";

    /**
     * Either "ONREFRESH" or "ONLOADMORE", set just before each list request; showInfoToList reads
     * it to choose between replacing and appending.
     */
    private String loadType = "";

    /**
     * nickName through bupkId hold the reply target. Item-click handlers set them before
     * showCommentPoputWindow, which shows nickName and content; UpLoadPostCommentString sends
     * upkId, replyType, gcpkId and bupkId.
     */
    private String nickName;
    private String content;
    private String gcpkId;
    private int replyType;
    private String upkId;
    private String bupkId;
    private JSONArray PkIdArray;
    /**
     * List index of the comment whose delete was tapped; removeList uses it only once the server
     * confirms, since the request is asynchronous.
     */
    private int delPosition;
    /**
     * Assigned in showCommentPoputWindow, so UpLoadPostCommentString and getEmojpicture need the
     * reply input to have been opened at least once.
     */
    private EditText et_commentcontent;
    private String brpkId;
    private BaseActivity baseActivity;
    private String replyContent;
    private GameDetailActivity gameDetailActivity;

    private String gpkId;


    /**
     * Leaves gpkId null until setGpkId is called.
     */
    public GAmeDetailcommentByHotFragment() {
    }

    public GAmeDetailcommentByHotFragment(String gamepkId) {
        gpkId=gamepkId;
    }

    public void setGpkId(String gamepkId){
        gpkId=gamepkId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view survives from an earlier creation, it is detached from its old parent so
        // it can be returned again; Android rejects adding a view that already has a parent.
        // Otherwise the layout is inflated once.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_game_detailcomment_by_hot, container, false);
        }

        // Both casts require the host to be a GameDetailActivity whose application is a
        // CigarApplication; any other host throws ClassCastException here.
        cigarApplication = (CigarApplication) getActivity().getApplication();

        baseActivity = new BaseActivity();
        gameDetailActivity = (GameDetailActivity) getActivity();

        gameCommentBean = new GameCommentBean();
        commentInfoList = new ArrayList<>();

        initView();
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        // Loads only when the tab is visible and nothing is listed yet, so returning to a
        // populated tab keeps its list and scroll position.
        if (isVisible && commentInfoList.size() <= 0) {
            LoadInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {
        // The action panel with the delete, reply and cancel buttons starts hidden; item clicks
        // show it.
        linear_postcontentpop = (LinearLayout) rootView.findViewById(R.id.linear_postcontentpop);
        linear_postcontentpop.setVisibility(View.GONE);

        btn_commentdel = (Button) rootView.findViewById(R.id.btn_commentdel);
        btn_commentreply = (Button) rootView.findViewById(R.id.btn_commentreply);
        btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
        // Closing the panel calls setJoinGameVisible(true). Opening the panel or starting an
        // action calls setJoinGameVisible(false).
        btn_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                linear_postcontentpop.setVisibility(View.GONE);

                gameDetailActivity.setJoinGameVisible(true);
            }
        });


        //总的评论数
        tv_commentnum = (TextView) rootView.findViewById(R.id.tv_commentnum);

        recycle_gamedetailcomment = (RecyclerView) rootView.findViewById(R.id.recycle_gamedetailcomment);
        gameCommentAdpater = new GameCommentListAdapter(R.layout.item_gamecomment, commentInfoList, cigarApplication);
        recycle_gamedetailcomment.setAdapter(gameCommentAdpater);
        // initView runs on every onCreateView, possibly against the same reused RecyclerView, so
        // the spacing decoration is added only once instead of stacking.
        if (recycle_gamedetailcomment.getItemDecorationCount() == 0) {
            recycle_gamedetailcomment.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));
        }

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycle_gamedetailcomment.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        gameCommentAdpater.notifyDataSetChanged();

        // 单击
        gameCommentAdpater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                //多次点击，视为1次
                if (!OnMultiClickListener.isFastClick()) {
                    //比较当前位置的评论人是否为当前用户

                    if (commentInfoList.get(position).getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                        linear_postcontentpop.setVisibility(View.VISIBLE);
                        gameDetailActivity.setJoinGameVisible(false);
                        btn_commentdel.setVisibility(View.VISIBLE);
                        btn_commentreply.setVisibility(View.GONE);
                        btn_commentdel.setText("删除");
                        btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {

                                // The position is stored in the field because removeList runs
                                // later, inside the network callback.
                                delPosition = position;

                                LoadingDialog.LoadingShow(getActivity());
                                // For the user's own comment, the author's pkId is sent as upkId,
                                // which equals the current user's id here.
                                commentDeteleRequest(commentInfoList.get(position).getCigarUser().getPkId(), commentInfoList.get(position).getPkId());
                                linear_postcontentpop.setVisibility(View.GONE);

                                gameDetailActivity.setJoinGameVisible(false);
                            }
                        });


                    } else {

                        // When the comment belongs to someone else, a user of type "4" gets the
                        // panel with both delete and reply. All other users skip the panel and go
                        // straight to the reply input.
                        if (cigarApplication.getUserInfo().getUserType().equals("4")) {

                            linear_postcontentpop.setVisibility(View.VISIBLE);
                            gameDetailActivity.setJoinGameVisible(false);
                            btn_commentreply.setVisibility(View.VISIBLE);
                            btn_commentdel.setText("管理员删除");
                            btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {

                                    delPosition = position;

                                    LoadingDialog.LoadingShow(getActivity());
                                    // Unlike the own-comment branch, upkId here is the current
                                    // user's id, not the comment author's.
                                    commentDeteleRequest(cigarApplication.getUserPkId(), commentInfoList.get(position).getPkId());
                                    linear_postcontentpop.setVisibility(View.GONE);

                                    gameDetailActivity.setJoinGameVisible(false);
                                }
                            });


                            btn_commentreply.setOnClickListener(new OnMultiClickListener() {


                                @Override
                                public void onMultiClick(View v) {

                                    // replyType 0 with gcpkId and bupkId taken from the tapped
                                    // comment makes the reply target this comment and its author.
                                    nickName = commentInfoList.get(position).getCigarUser().getNickName();
                                    content = commentInfoList.get(position).getContent();
                                    gcpkId = commentInfoList.get(position).getPkId();
                                    replyType = 0;
                                    upkId = cigarApplication.getUserPkId();
                                    bupkId = commentInfoList.get(position).getCigarUser().getPkId();

                                    // The tapped item view is passed so showInputComment can
                                    // scroll the list to line it up with the input bar.
                                    showCommentPoputWindow(view, position);
                                    linear_postcontentpop.setVisibility(View.GONE);
                                    gameDetailActivity.setJoinGameVisible(false);
                                }
                            });
                        } else {
                            // The same reply fields as in the type "4" branch are filled here, but
                            // without showing the panel first.
                            btn_commentdel.setVisibility(View.GONE);
                            btn_commentreply.setVisibility(View.VISIBLE);
                            nickName = commentInfoList.get(position).getCigarUser().getNickName();
                            content = commentInfoList.get(position).getContent();
                            gcpkId = commentInfoList.get(position).getPkId();
                            replyType = 0;
                            upkId = cigarApplication.getUserPkId();
                            bupkId = commentInfoList.get(position).getCigarUser().getPkId();
                            showCommentPoputWindow(view, position);
                            linear_postcontentpop.setVisibility(View.GONE);
                            gameDetailActivity.setJoinGameVisible(false);
                        }

                    }
                }


            }
        });


        swiperefreshlayout_gamecomment = (SmartRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout_gamecomment);

        swiperefreshlayout_gamecomment.setEnableRefresh(true);
        swiperefreshlayout_gamecomment.setEnableLoadmore(true);
        swiperefreshlayout_gamecomment.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A refresh always starts again from page 0; showInfoToList then replaces the list
                // with the returned page.
                loadType = "ONREFRESH";

                //首次加载或刷新，请求当前最热的评论列表
                gameCommentPage = 0;

                if (commentInfoList.size() > 0) {
                    listLaudNum = "" + commentInfoList.get(0).getLaudNum();
                } else {
                    listLaudNum = "";
                }

                // The laudNum parameter actually sent is "2147483647", the int maximum, written as
                // a string.
                listLaudNum = "2147483647";
                getGameMessageByHotRequest(listLaudNum, cigarApplication.getUserPkId(), gpkId, gameCommentPage, refreshLayout);
            }
        });
        swiperefreshlayout_gamecomment.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {

                loadType = "ONLOADMORE";
                // Load-more runs only after at least one non-empty page since the last reset. For
                // example, a refresh that returns 10 items leaves page 1, so the next load-more
                // asks for page 1. An empty answer sets page back to 0, and every later load-more
                // just finishes until a refresh succeeds.
                if (gameCommentPage > 0) {
                    if (commentInfoList.size() > 0) {
                        listLaudNum = "" + commentInfoList.get(commentInfoList.size() - 1).getLaudNum();
                    } else {
                        listLaudNum = "";
                    }
                    listLaudNum = "2147483647";
                    getGameMessageByHotRequest(listLaudNum, cigarApplication.getUserPkId(), gpkId, gameCommentPage, refreshLayout);
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });


        // frame_postcomment is the overlay around the reply input; tapping the overlay hides it
        // without sending anything.
        frame_postcomment = (FrameLayout) rootView.findViewById(R.id.frame_postcomment);
        linear_postcomment = (LinearLayout) rootView.findViewById(R.id.linear_postcomment);
        frame_postcomment.setVisibility(View.GONE);
        frame_postcomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                frame_postcomment.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Does the same as a refresh, but shows a blocking loading dialog and passes a null
     * refreshLayout; the callback uses that null to dismiss the dialog instead of stopping refresh
     * animations.
     */
    private void LoadInfo() {
        loadType = "ONREFRESH";
        gameCommentPage = 0;
        if (commentInfoList.size() > 0) {
            listLaudNum = "" + commentInfoList.get(0).getLaudNum();
        } else {
            listLaudNum = "";
        }
        listLaudNum = "2147483647";
        LoadingDialog.LoadingShow(getActivity());
        getGameMessageByHotRequest(listLaudNum, cigarApplication.getUserPkId(), gpkId, gameCommentPage, null);
    }

    /**
     * Builds the form fields and posts them with the user token to game/queryGameMsgByLaud. upkId
     * is added only when the user is logged in; gpkId, size, page and laudNum are always sent.
     */
    private void getGameMessageByHotRequest(String laudNum, String userpkId, String gamePkId, int page, RefreshLayout refreshLayout) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        if (cigarApplication.getIsLogin()) {
            OkHttpUtils.Param upkId = new OkHttpUtils.Param("upkId", userpkId);
            params.add(upkId);
        }
        OkHttpUtils.Param gpkId = new OkHttpUtils.Param("gpkId", gamePkId);

        OkHttpUtils.Param size = new OkHttpUtils.Param("size", requestSize + "");
        OkHttpUtils.Param pageP = new OkHttpUtils.Param("page", page + "");
        OkHttpUtils.Param laudNumber = new OkHttpUtils.Param("laudNum", laudNum);
        Log.d("dsdsdds", page + "-page------laudNum--------" + laudNum);

        params.add(gpkId);
        params.add(size);
        params.add(pageP);
        params.add(laudNumber);


        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/queryGameMsgByLaud", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Stops whichever indicator started this request before the detached check, so a
                // spinner or dialog never stays up after the response arrives.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                // A detached fragment has no context, and getResources or Toast would throw, so
                // the response is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("dsdsdds", "-------response--------" + response);
                    // Code 0 fills the list. Code -1 shows a parameter error. Code -3 shows the
                    // server's error and forces logout and login. Code 1001 shows a user message.
                    // Any other code is ignored without feedback.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {

                        String commentJsonData = jsonObject.getString("data");
                        // The "data" value is wrapped so Gson can map it onto GameCommentBean's
                        // data field; for example, [{...}] becomes {"data":[{...}]}.
                        commentJsonData = "{" + "\"data\":" + commentJsonData + "}";
                        Log.d("dsdsdds", "-------GameInfoData--------" + commentJsonData);
                        gameCommentBean = new Gson().fromJson(commentJsonData, GameCommentBean.class);

                        showInfoToList(gameCommentBean);


                    } else if (code == -1) {

                        Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {

                        String error = jsonObject.getString("error");
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {

                        Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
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


    /**
     * Writes the total comment count read from the activity's game detail fragment, so that
     * fragment's game info must already be loaded. It then replaces or appends the page according
     * to loadType.
     */
    public void showInfoToList(GameCommentBean gameCommentBean) {

        tv_commentnum.setText(getResources().getString(R.string.text_comment) + " " + gameDetailActivity.getGameDetailFragment().getGameInfo().getCigarGame().getCommentNum());

        swiperefreshlayout_gamecomment.setEnableRefresh(true);
        swiperefreshlayout_gamecomment.setEnableLoadmore(true);
        if (loadType.equals("ONREFRESH")) {


            // On refresh, a non-empty page replaces the whole list and moves the page from 0 to 1.
            // An empty page keeps the old list, shows a no-new-data toast and resets the page to
            // 0.
            if (gameCommentBean.getData().size() > 0) {
                commentInfoList.clear();

                gameCommentPage++;
                List<GameCommentBean.GameCommentInfoBean> addDataList = new ArrayList<>();
                for (GameCommentBean.GameCommentInfoBean commentInfo : gameCommentBean.getData()) {
                    addDataList.add(commentInfo);
                }
                commentInfoList.addAll(addDataList);
                gameCommentAdpater.replaceData(commentInfoList);

            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.text_nonewdata), Toast.LENGTH_LONG).show();
                gameCommentPage = 0;
            }
        } else if (loadType.equals("ONLOADMORE")) {

            // On load-more, a non-empty page is appended and the page advances, for example from 1
            // to 2. An empty page resets it to 0, so load-more stops requesting.
            if (gameCommentBean.getData().size() > 0) {

                gameCommentPage++;
                List<GameCommentBean.GameCommentInfoBean> addDataList = new ArrayList<>();
                for (GameCommentBean.GameCommentInfoBean commentInfo : gameCommentBean.getData()) {
                    addDataList.add(commentInfo);
                }
                int index = commentInfoList.size();
                // Inserting at index size is the same as appending at the end.
                commentInfoList.addAll(index, addDataList);
                gameCommentAdpater.replaceData(commentInfoList);

            } else {
                gameCommentPage = 0;
                Toast.makeText(getActivity(), getResources().getString(R.string.text_nomoredata), Toast.LENGTH_LONG).show();
            }
        }

    }

    public void showCommentPoputWindow(View view, int position) {

        // Opens the reply input and fills the header with the target's nickname and content.
        // Content containing textToMD5("cigar") is rendered through readAiteContent, content with
        // "[" through readEmojContent, and anything else is appended as plain text.
        PkIdArray = new JSONArray();

        frame_postcomment.setVisibility(View.VISIBLE);
        //显示要回复的人名和内容
        TextView tv_mydoublecontext = (TextView) rootView.findViewById(R.id.tv_mydoublecontext);
        tv_mydoublecontext.setVisibility(View.VISIBLE);

        if (content.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
            tv_mydoublecontext.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople), nickName))
                    .append(baseActivity.readAiteContent(content, getActivity(), tv_mydoublecontext, cigarApplication)));
        } else if (content.indexOf("[") >= 0) {
            tv_mydoublecontext.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople), nickName))
                    .append(baseActivity.readEmojContent(content, getActivity(), tv_mydoublecontext)));
        } else {
            tv_mydoublecontext.setText(String.format(getResources().getString(R.string.text_replypeople), nickName) + content);
        }

        et_commentcontent = (EditText) rootView.findViewById(R.id.et_postcommentcontent);

        // Asks the input method to show for the reply field, with flag 0 meaning no special show
        // mode.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_commentcontent, 0);

        // The emotion panel is attached after the input field is found, because it binds to
        // et_commentcontent.
        initEmotionMainFragment(view, position);

    }

    public void initEmotionMainFragment(View view, int position) {
        //构建传递参数
        Bundle bundle = new Bundle();

        //初始化表情面板内容
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.setGameDetailActivity((GameDetailActivity) getActivity(), "gameCommentByHotFragment", cigarApplication);
        emotionMainFragment.bindToContentView(et_commentcontent);
        //替换fragment
        //创建修改实例
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.replace(R.id.fl_emotionview_mypostcomment, emotionMainFragment);
        transaction.addToBackStack(null);
        //提交修改
        transaction.commit();

        // A null view skips the scroll and only attaches the panel.
        if (view != null) {
            showInputComment(view, position);
        }
    }

    //控制输入编辑框显示区域
    public void showInputComment(View view, int position) {

        // Scrolls by itemY - (linearPostY - itemH), which brings the item's bottom edge to the
        // input bar's top. For example, with the item top at 900, height 200 and the bar top at
        // 1000, the list scrolls 100 pixels up and the item's bottom moves from 1100 to 1000.
        int itemY = getY(view);
        int itemH = view.getHeight();
        int linearPostY = getY(linear_postcomment);

        recycle_gamedetailcomment.smoothScrollBy(0, itemY - (linearPostY - itemH));
    }

    private int getY(View view) {
        // getLocationOnScreen fills x then y, so index 1 is the view's top edge in screen pixels.
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        return position[1];
    }


    public void UpLoadPostCommentString() {

        // Sends the current input text with the reply fields stored at the last item click. The
        // loading dialog shown here is dismissed in the request callback.
        LoadingDialog.LoadingShow(getActivity());

        //回复内容content
        String comment = et_commentcontent.getText().toString();

        SubmitGameCommentReplyRequest(upkId, comment, replyType, gcpkId, bupkId);
    }


    private void SubmitGameCommentReplyRequest(String upkId, String content, Integer replyType, String gcpkId, String buserpkId) {

        // The parameters shadow the fields of the same names, so the values posted to
        // game/publishGameReply are exactly the arguments.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        OkHttpUtils.Param homeUserPkid = new OkHttpUtils.Param("upkId", upkId);
        OkHttpUtils.Param contentPost = new OkHttpUtils.Param("content", content);
        OkHttpUtils.Param gcpkIdPost = new OkHttpUtils.Param("gcpkId", gcpkId);
        OkHttpUtils.Param replyTypePost = new OkHttpUtils.Param("replyType", replyType + "");
        OkHttpUtils.Param bupkId = new OkHttpUtils.Param("bupkId", buserpkId);

        params.add(homeUserPkid);
        params.add(contentPost);
        params.add(gcpkIdPost);
        params.add(replyTypePost);
        params.add(bupkId);

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/publishGameReply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {

                LoadingDialog.LoadingDismiss();
                if (getActivity() == null) {
                    return;
                }
                try {
                    Log.d("GameDetailCommentByTime", "------回复活动评论成功--------" + response);
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("code");
                    // On success it hides the input and the keyboard and clears the text. It then
                    // reloads from page 0 through LoadInfo so the reply shows up, and closes the
                    // panel.
                    if (code == 0) {

                        Toast.makeText(getActivity(), getResources().getString(R.string.text_replysuccess), Toast.LENGTH_LONG).show();

                        frame_postcomment.setVisibility(View.GONE);
                        hideSoftKeyboard(getActivity());
                        et_commentcontent.setText("");
                        LoadInfo();
                        linear_postcontentpop.setVisibility(View.GONE);
                        gameDetailActivity.setJoinGameVisible(true);
                    } else if (code == -1) {

                        Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {

                        String error = jsonObject.getString("error");
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {

                        Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        String error = jsonObject.getString("error");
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


    public void removeList(int position) {
        // position must lie inside the list, or List.remove throws. The range-changed notice makes
        // the items after the removed one rebind with their new positions before the full
        // replaceData.
        commentInfoList.remove(position);
        gameCommentAdpater.notifyItemRemoved(position);
        gameCommentAdpater.notifyItemRangeChanged(position, commentInfoList.size());

        gameCommentAdpater.replaceData(commentInfoList);

    }


    private void commentDeteleRequest(String userPkId, String commentPkId) {
        // Posts the acting user's id as upkId and the comment's pkId as gmpkId to
        // game/deleteGameComment.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        OkHttpUtils.Param homeUserPkid = new OkHttpUtils.Param("upkId", userPkId);
        OkHttpUtils.Param gmpkIdPost = new OkHttpUtils.Param("gmpkId", commentPkId);

        params.add(homeUserPkid);
        params.add(gmpkIdPost);

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/deleteGameComment", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                if (getActivity() == null) {
                    return;
                }
                try {
                    Log.d("GameDetailCommentHot", "------删除成功--------" + response);
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("code");
                    // On success the item at delPosition is removed locally instead of reloading,
                    // and the panel closes.
                    if (code == 0) {

                        Toast.makeText(getActivity(), getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();

                        linear_postcontentpop.setVisibility(View.GONE);
                        gameDetailActivity.setJoinGameVisible(true);
                        removeList(delPosition);
                    } else if (code == -1) {
                        // Code -1 and any unknown code show the server's error text, or the
                        // generic parameter-error string when that text is empty.
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {

                        String error = jsonObject.getString("error");
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {

                        Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String errorString = jsonObject.getString("error");
                        if (errorString.isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG).show();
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
     * 隐藏软键盘
     *
     * @param activity
     */
    public void hideSoftKeyboard(Activity activity) {
        // Hides the keyboard only when some view in the activity has focus, using that view's
        // window token; without focus it does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public void getEmojpicture(String strEmoj) {

        // Turns every bracketed emoji token in strEmoj into an image span, appends the result to
        // the reply field and moves the cursor to the end.
        SpannableStringBuilder spEditReply = new SpannableStringBuilder(strEmoj);

        getResources();
        //想要表示的所有表情形如：[呲牙]

        Pattern patternEditReply = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]");
        //通过传入的正则表达式来生成一个pattern
        Matcher matcherReply = patternEditReply.matcher(spEditReply);

        // The pattern matches a "[" then one or more CJK or word characters then "]"; each match
        // is looked up on its own.
        while (matcherReply.find()) {

            //一个一个匹配
            String emojName = matcherReply.group();
            int start = matcherReply.start();


            // Only names known to EmotionUtils for the classic type get an image; unknown tokens
            // stay as plain text.
            String emojFileName = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, emojName);

            if (emojFileName != null) {

                // The cast applies before the multiply, so the icon is 1.3 times the whole-pixel
                // text size; for example, 40.5 becomes 40, and 40 * 13 / 10 = 52 pixels.
                int size = (int) et_commentcontent.getTextSize() * 13 / 10;

                AssetManager am = getActivity().getAssets();
                InputStream inputStream = null;
                try {
                    inputStream = am.open(emojFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap faceIcon = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The icon is scaled to a size-by-size square with filtering so it lines up with
                // the text height.
                Bitmap faceIconAjust = Bitmap.createScaledBitmap(faceIcon, size, size, true);
                // The span covers exactly the token's characters. The exclusive flags keep text
                // typed next to it from joining the image.
                spEditReply.setSpan(new ImageSpan(getActivity(), faceIconAjust), start, start + emojName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            }

        }

        // The cursor is set to the full text length after appending, so it lands after the last
        // inserted character.
        et_commentcontent.append(spEditReply);
        //设置光标指向文本最后
        String content = et_commentcontent.getText().toString();
        et_commentcontent.setSelection(content.length());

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
