/*
 * Shows the comments on one answer in a pull-to-refresh list, pages them from the server with a
 * creation-date cursor, and lets the viewer delete or reply to a comment. A tap on a row takes one
 * of three paths: the comment's author gets a delete popup, a user whose type is "4" gets delete
 * and reply, and anyone else goes straight to the reply bar. Loads, replies and deletes are form
 * posts through OkHttpUtils, and their callbacks turn the server's code field into toasts, a
 * re-login or list changes. The host must call setQpkId, setOstContent and setAnswerUserId before
 * the view is built and data arrives, because those values are read then.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;
import cigar.jjw.com.cigarvip.homepage.adapter.AnswerCommentAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.AnswerCommentBean;
import cigar.jjw.com.cigarvip.homepage.bean.AnswerPostBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on rootView and onFragmentVisibleChange from ViewPagerFragment. onCreate casts the host
 * activity to PostAnswerContentActivity with no check, so it can only be hosted there.
 */
public class AnswerContentCommentFragment extends ViewPagerFragment {
    private Button btn_commentreply,btn_cancel,btn_commentdel;
    private TextView tv_commentnum;//评论数量
    private TextView tv_answercommentnull;//没有数据
    private RecyclerView recycle_answerdetailcommenttime;//评论列表
    /**
     * Rebuilt on every onCreateView, always over the same commentInfoList instance.
     */
    private AnswerCommentAdapter answerCommentAdpater;
    private AnswerCommentBean answerCommentBean;//评论列表
    /**
     * Created once in onCreate and never reassigned afterwards, only cleared, appended to or
     * trimmed. The adapter, the load-more cursor and the post-delete lookup therefore all read the
     * same rows.
     */
    private List<AnswerCommentBean.AnswerCommentInfoBean> commentInfoList;
    private SmartRefreshLayout swiperefreshlayout_answercommenttime;
    private LinearLayout linear_answerdoublecomment,linear_postcontentpop;
    private CigarApplication cigarApplication;
    private EditText et_doubleanswercontent;//输入框内容
    /**
     * Handed to the adapter when initView builds it. Setting it after the view exists changes only
     * this field, not the adapter's copy.
     */
    private String answeruserPkId;//回复提问人的ID

    private String qpkId;//提问ID
    /**
     * Id of the comment being answered, set just before the reply bar opens and sent as qmcpkId by
     * SubmitCommentReplyRequest.
     */
    private String qmcpkId;//评论ID
    private BaseActivity baseActivity;

    private AnswerPostBean.AnswerPostItem muAnswerItem;

    private PostAnswerContentActivity postAnswerContentActivity;
    /**
     * Replaced by a fresh instance each time the reply bar opens, so it points at the most recent
     * emotion keyboard.
     */
    public EmotionMainFragment emotionMainFragment;
    public String getAnswerUserPkId(){
        return answeruserPkId;
    }

    private String nickName,content;//评论者名字，评论内容
    /**
     * Sent as the size parameter, so each page asks the server for up to 10 comments.
     */
    private int requestSize = 10; //一次请求数据长度
    /**
     * Load-more cursor: the createDate of the last loaded row. An empty value means "start from
     * the first page" and is not sent at all.
     */
    private String listCreateDate = ""; //最早的一条请求记录存储时间
    private String listEndDate = ""; //最晚的一条请求记录存储时间
    /**
     * "ONREFRESH" makes showInfoToList replace the list and "ONLOADMORE" makes it append. Any
     * other value, including the initial empty string, leaves the list unchanged.
     */
    private String loadType = "";
    private int delPosition;//删除评论的下标
    public TextView tv_doubleanswercontext;//回复的内容
    /**
     * Handles only VISIBLE and GONE. INVISIBLE or any other value leaves the reply bar as it was.
     * It needs initView to have run, or linear_answerdoublecomment is still null.
     */
    public void setAnswerdoublecommentVisible(int type){//回复
        if(type==View.VISIBLE){
            linear_answerdoublecomment.setVisibility(View.VISIBLE);
        }else if(type==View.GONE){
            linear_answerdoublecomment.setVisibility(View.GONE);
        }
    }
    /**
     * Valid only after initView has found the reply bar.
     */
    public int getAnswerdoublecommentVisible(){
        return linear_answerdoublecomment.getVisibility();
    }
    public LinearLayout getAnswerdoublecomment(){//回复的内容
        return linear_answerdoublecomment;
    }
    /**
     * The item supplies the comment count shown in the header and is also given to the adapter. It
     * must be set before the view is created and before the first successful load.
     */
    public void setOstContent(AnswerPostBean.AnswerPostItem muAnswerItem){
        this.muAnswerItem = muAnswerItem;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The list and bean are made here rather than in onCreateView, so loaded comments survive
        // the view being destroyed and rebuilt while the fragment lives.
        super.onCreate(savedInstanceState);
        answerCommentBean = new AnswerCommentBean();
        commentInfoList = new ArrayList<>();
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        baseActivity = new BaseActivity();
        // Kept so the adapter and the reply flow can reach the activity's tv_answercomment field.
        postAnswerContentActivity = (PostAnswerContentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView outlives onCreateView. Android refuses to add a view that still has a parent,
        // so the kept view is detached from its old container before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_answer_content_comment, container, false);

        }
        // Runs on every creation, including reuse, so listeners, adapter and the view lookups are
        // rebuilt each time.
        initView();
        return rootView;
    }
    @Override
    protected  void  onFragmentVisibleChange(boolean isVisible){
        super.onFragmentVisibleChange(isVisible);
        if(isVisible) {
            if (commentInfoList.size() <= 0) {
                LoadInfo();
            }
        }
    }
    public void initView(){
        linear_postcontentpop = (LinearLayout) rootView.findViewById(R.id.linear_postcontentpop);
        // The popup with delete, reply and cancel starts hidden and is shown only from a row tap.
        linear_postcontentpop.setVisibility(View.GONE);

        btn_commentdel = (Button) rootView.findViewById(R.id.btn_commentdel);
        btn_commentreply = (Button) rootView.findViewById(R.id.btn_commentreply);
        btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
        // Cancel only hides the popup and leaves every other state as it was.
        btn_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                linear_postcontentpop.setVisibility(View.GONE);
            }
        });
        tv_commentnum = (TextView) rootView.findViewById(R.id.tv_commentnum);

        //引入回复
        linear_answerdoublecomment = (LinearLayout) rootView.findViewById(R.id.linear_answerdoublecomment);
        linear_answerdoublecomment.setVisibility(View.GONE);
        // 没有评论数据提示
        tv_answercommentnull = (TextView) rootView.findViewById(R.id.tv_answercommentnull);
        tv_answercommentnull.setVisibility(View.GONE);
        recycle_answerdetailcommenttime = (RecyclerView) rootView.findViewById(R.id.recycle_answerdetailcommenttime);
        // The adapter receives muAnswerItem and answeruserPkId as they are at this moment, which
        // is why their setters must run before the view is created.
        answerCommentAdpater = new AnswerCommentAdapter(R.layout.item_answercommentlist,commentInfoList,cigarApplication,postAnswerContentActivity,muAnswerItem,answeruserPkId);
        recycle_answerdetailcommenttime.setAdapter(answerCommentAdpater);
        // Because initView runs again on a reused rootView, the spacing decoration is added only
        // when none exists; otherwise the gaps would stack with each recreation.
        if (recycle_answerdetailcommenttime.getItemDecorationCount() == 0) {
            recycle_answerdetailcommenttime.addItemDecoration(new SpaceItemDecoration( 10, 0,10,0));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycle_answerdetailcommenttime.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        answerCommentAdpater.notifyDataSetChanged();
        answerCommentAdpater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                //评论者为自己则可删除,评论可回复
                if(commentInfoList.get(position).getCigarUser().getPkId().equals(cigarApplication.getUserPkId())){
                    linear_postcontentpop.setVisibility(View.VISIBLE);
                    btn_commentreply.setVisibility(View.GONE);
                    btn_commentdel.setVisibility(View.VISIBLE);
                    btn_commentdel.setText("删除");
                    btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // delPosition is saved before the request goes out. When the delete
                            // succeeds, the row is found again by its comment id.
                            delPosition = position;
                            LoadingDialog.LoadingShow(getActivity());
                            // In this branch the author id equals the current user's id, so the
                            // delete is sent as the user's own.
                            qaCommentDeteleRequest(commentInfoList.get(position).getCigarUser().getPkId(),
                                                   commentInfoList.get(position).getPkId());
                            linear_postcontentpop.setVisibility(View.GONE);
                        }
                    });
                }else{
                    //为管理员则可以删除所有用户发表的评论,评论可回复
                    if (cigarApplication.getUserInfo().getUserType().equals("4")) {
                        linear_postcontentpop.setVisibility(View.VISIBLE);
                        btn_commentreply.setVisibility(View.VISIBLE);
                        btn_commentdel.setText("管理员删除");
                        btn_commentdel.setOnClickListener(new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                delPosition = position;
                                LoadingDialog.LoadingShow(getActivity());
                                // Unlike the author branch, the admin's own id is sent as upkId,
                                // together with the comment's id.
                                qaCommentDeteleRequest(cigarApplication.getUserPkId(),
                                                       commentInfoList.get(position).getPkId());
                                linear_postcontentpop.setVisibility(View.GONE);
                            }
                        });
                        //评论回复
                        btn_commentreply.setOnClickListener(new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                linear_answerdoublecomment.setVisibility(View.VISIBLE);

                                nickName = commentInfoList.get(position).getCigarUser().getNickName();//评论的名字
                                content = commentInfoList.get(position).getContent();//评论的内容
                                qmcpkId = commentInfoList.get(position).getPkId();
                                showCommentPoputWindow();
                                postAnswerContentActivity.tv_answercomment.setVisibility(View.GONE);
                                linear_postcontentpop.setVisibility(View.GONE);
                            }
                        });

                    }else{
                        //管理员与本人都不是则显示回复
                        btn_commentdel.setVisibility(View.GONE);
                        btn_commentreply.setVisibility(View.VISIBLE);
                        linear_answerdoublecomment.setVisibility(View.VISIBLE);
                        nickName = commentInfoList.get(position).getCigarUser().getNickName();//评论的名字
                        content = commentInfoList.get(position).getContent();//评论的内容
                        qmcpkId = commentInfoList.get(position).getPkId();//评论内容的id
                        showCommentPoputWindow();
                        postAnswerContentActivity.tv_answercomment.setVisibility(View.GONE);
                        linear_postcontentpop.setVisibility(View.GONE);
                    }
                }
            }
        });
        swiperefreshlayout_answercommenttime = (SmartRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout_answercommenttime);
        swiperefreshlayout_answercommenttime.setVisibility(View.VISIBLE);
        swiperefreshlayout_answercommenttime.setEnableRefresh(true);
        swiperefreshlayout_answercommenttime.setEnableLoadmore(true);
        swiperefreshlayout_answercommenttime.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh drops both cursors, so the request returns the newest page and
                // showInfoToList replaces the list.
                loadType = "ONREFRESH";
                listCreateDate = "";
                listEndDate = "";
                getAnswerCommentRequest(cigarApplication.getUserPkId(),qpkId,listCreateDate,listEndDate,refreshLayout);
            }
        });
        swiperefreshlayout_answercommenttime.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadType = "ONLOADMORE";
                // The cursor is the createDate of the last row. For example, with 10 rows loaded
                // the request carries size=10 and the 10th row's createDate, and the returned page
                // is appended at index 10. With no rows the cursor is empty and the first page is
                // fetched.
                if (commentInfoList.size() > 0) {
                    listCreateDate = commentInfoList.get(commentInfoList.size() - 1).getCreateDate().toString();
                } else {
                    listCreateDate = "";
                }
                listEndDate = "";
                getAnswerCommentRequest(cigarApplication.getUserPkId(),qpkId,listCreateDate,listEndDate,refreshLayout);
            }
        });

    }
    /**
     * Passes a null refreshLayout, so the callback closes the LoadingDialog shown here instead of
     * a refresh animation.
     */
    public void LoadInfo(){
        loadType = "ONREFRESH";
        listCreateDate = "";
        listEndDate = "";
        LoadingDialog.LoadingShow(getActivity());
        getAnswerCommentRequest(cigarApplication.getUserPkId(),qpkId,listCreateDate,listEndDate,null);
    }
    @Override
    public void onResume() {
        // Every resume shows the loading dialog and reloads the first page, replacing the list
        // when the server returns rows.
        super.onResume();
        loadType = "ONREFRESH";
        listCreateDate = "";
        listEndDate = "";
        LoadingDialog.LoadingShow(getActivity());
        getAnswerCommentRequest(cigarApplication.getUserPkId(),qpkId,listCreateDate,listEndDate,null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 提交评论回复
     */
    public void UpLoadReplaceCommentRequest(){
        LoadingDialog.LoadingShow(getActivity());
        String comment = et_doubleanswercontent.getText().toString();
        SubmitCommentReplyRequest(cigarApplication.getUserPkId(),comment,qmcpkId);
    }
    /**
     * Posts the reply text with the current user's id and the target comment id. On success it
     * clears the input and reloads the first page so the new reply shows up.
     */
    private void SubmitCommentReplyRequest(String pkId,String comment,String qmcPkId){
        List<OkHttpUtils.Param> params= new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",pkId));
        params.add(new OkHttpUtils.Param("content",comment));
        params.add(new OkHttpUtils.Param("qmcpkId",qmcPkId));
        String url = OkHttpUtils.ALL_REQUEST_URL + "qaMsg/publishQaReply";

        OkHttpUtils.post(url,cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // code 0 means success. The toast is skipped when the fragment is detached,
                    // because getResources would fail then, but the input is cleared and the list
                    // reloaded either way.
                    if (code == 0) {
                        if(isAdded()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.text_replysuccess), Toast.LENGTH_LONG).show();
                        }
                        et_doubleanswercontent.setText("");

                        loadType = "ONREFRESH";
                        listCreateDate = "";
                        listEndDate = "";
                        getAnswerCommentRequest(cigarApplication.getUserPkId(),qpkId,listCreateDate,listEndDate,null);

                    } else{
                        // code -1 shows the server's error text, or the generic parameter-error
                        // string when that text is empty.
                        if (code == -1) {
                            String error = jsonObject.getString("error");
                            if (error.isEmpty()) {
                                if(isAdded()) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                }
                            }else {
                                if(isAdded()) {
                                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                }
                            }

                        } else {
                            // code -3 shows the server's message and then calls LogoutAndLogin on
                            // the application.
                            if (code == -3) {
                                String error = jsonObject.getString("error");
                                if(isAdded()) {
                                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                }
                                cigarApplication.LogoutAndLogin();
                            } else {
                                // code 1001 shows the user-not-found string. Any other nonzero
                                // code falls back to the same error-or-generic message as -1.
                                if (code == 1001) {
                                    if(isAdded()) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                                    }
                                } else{
                                    String error = jsonObject.getString("error");
                                    if (error.isEmpty()) {
                                        if(isAdded()) {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                        }
                                    }else {
                                        if(isAdded()) {
                                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                if(isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                }
            }
        },params);
    }
    /**
     * upkId is sent only when the user is logged in, and createDate and endDate only when
     * non-empty. A null refreshLayout means the caller showed the LoadingDialog, so the callbacks
     * close that instead of stopping a refresh or load-more.
     */
    private void getAnswerCommentRequest(String userPkId,String qaPkId,String createDate,String endDate,
                                         final RefreshLayout refreshLayout){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        if (cigarApplication.getIsLogin()) {
            params.add(new OkHttpUtils.Param("upkId",userPkId));
        }
        params.add(new OkHttpUtils.Param("qapkId",qaPkId));
        params.add(new OkHttpUtils.Param("size", ""+requestSize));
        if(!createDate.equals("")){
            params.add(new OkHttpUtils.Param("createDate", createDate));
        }
        if(!endDate.equals("")){
            params.add(new OkHttpUtils.Param("endDate", endDate));
        }
        String url = OkHttpUtils.ALL_REQUEST_URL + "qaMsg/queryQaComments";
        OkHttpUtils.post(url, cigarApplication.getUserToken(),new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if(refreshLayout!=null){
                    // Both finish calls are made because the same callback serves pull-to-refresh
                    // and load-more, and the request does not record which one started it.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                }else{
                    LoadingDialog.LoadingDismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The data value is wrapped as an object so Gson can map it onto
                        // AnswerCommentBean's data field. For example, a data string of
                        // [{...},{...}] becomes {"data":[{...},{...}]}.
                        String jsonString = "{\"data\":"+jsonObject.getString("data")+"}";
                        Gson gson = new Gson();
                        answerCommentBean = gson.fromJson(jsonString,AnswerCommentBean.class);
                        showInfoToList(answerCommentBean);
                    }else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            }
                        }else {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                            }
                        }
                        // Error codes return early, so showInfoToList runs only for code 0 and the
                        // list is left untouched on any failure.
                        return;
                    } else{
                        if (code == -3) {
                            String error = jsonObject.getString("error");
                            if(isAdded()) {
                                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                            }
                            cigarApplication.LogoutAndLogin();
                            return;
                        }else{
                            if (code == 1001) {
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                                }
                                return;
                            }
                        }
                        // Reached only by codes other than 0, -1, -3 and 1001.
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            if(isAdded()) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            }
                        }else {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(refreshLayout!=null){
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                }else{
                    LoadingDialog.LoadingDismiss();
                }
                if(isAdded()){
                    Toast.makeText(getActivity(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }
        },params);
    }
    /**
     * Merges one page into commentInfoList according to loadType and switches between the list and
     * the empty-state text.
     */
    public void showInfoToList(AnswerCommentBean bean){
        if(isAdded()) {
            // The count comes from muAnswerItem, not from the response, so it does not change
            // after replies or deletes here.
            tv_commentnum.setText(getActivity().getResources().getString(R.string.text_comment) +" "+ muAnswerItem.getCommentNum());
        }
        swiperefreshlayout_answercommenttime.setEnableRefresh(true);
        swiperefreshlayout_answercommenttime.setEnableLoadmore(true);
        // The empty-state text is shown only when nothing is loaded and the page is empty. An
        // empty page on top of existing rows keeps the list and just shows a toast.
        if (commentInfoList.size() <=0 && bean.getData().size()<=0) {
            swiperefreshlayout_answercommenttime.setVisibility(View.GONE);
            tv_answercommentnull.setVisibility(View.VISIBLE);
        } else {
            swiperefreshlayout_answercommenttime.setVisibility(View.VISIBLE);
            tv_answercommentnull.setVisibility(View.GONE);
            if(loadType.equals("ONREFRESH")){
                // A refresh replaces rows only when the server sent some. An empty refresh keeps
                // the old rows and shows the "no new data" toast.
                if(bean.getData().size()>0){
                    commentInfoList.clear();
                    List<AnswerCommentBean.AnswerCommentInfoBean> pageItems = new ArrayList<>();
                    Iterator<AnswerCommentBean.AnswerCommentInfoBean> it = bean.getData().iterator();
                    while (it.hasNext()) {
                        AnswerCommentBean.AnswerCommentInfoBean item = it.next();
                        pageItems.add(item);
                    }
                    commentInfoList.addAll(pageItems);
                    answerCommentAdpater.replaceData(commentInfoList);
                }else {
                    if(isAdded()){
                        Toast.makeText(getActivity(), getResources().getString(R.string.text_nonewdata), Toast.LENGTH_LONG).show();
                    }
                }
            }else if(loadType.equals("ONLOADMORE")){
                if (bean.getData().size() > 0) {
                    List<AnswerCommentBean.AnswerCommentInfoBean> pageItems = new ArrayList<>();
                    Iterator<AnswerCommentBean.AnswerCommentInfoBean> it = bean.getData().iterator();
                    while (it.hasNext()) {
                        AnswerCommentBean.AnswerCommentInfoBean item = it.next();
                        pageItems.add(item);
                    }
                    // Inserting at the current size is the same as appending, so the new page
                    // lands after the row whose createDate was the cursor.
                    int position = commentInfoList.size();
                    commentInfoList.addAll(position,pageItems);
                    answerCommentAdpater.replaceData(commentInfoList);
                } else {
                    if(isAdded()){
                        Toast.makeText(getActivity(), getResources().getString(R.string.text_nomoredata), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    /**
     * Builds the reply header from nickName and content, then prepares the input and the emotion
     * keyboard. Its callers must set both fields first.
     */
    public void showCommentPoputWindow(){
        tv_doubleanswercontext = (TextView)rootView.findViewById(R.id.tv_doubleanswercontext);
        // The content is checked for three formats. If it contains the string
        // baseActivity.textToMD5 returns for "cigar", it is rendered with readAiteContent.
        // Otherwise, any "[" sends it through readEmojContent. Anything else is shown as plain
        // text after the formatted prefix.
        if(content.contains(baseActivity.textToMD5("cigar"))){
            String replyPrefix;
            if(isAdded()) {
                replyPrefix = String.format(getResources().getString(R.string.text_replypeople), nickName);
                tv_doubleanswercontext.setText(new SpannableStringBuilder(replyPrefix).append(baseActivity.readAiteContent(content,getActivity(),tv_doubleanswercontext,cigarApplication)));
            }

        }else if(content.contains("[")){
            String replyPrefix;
            if(isAdded()) {
                replyPrefix = String.format(getResources().getString(R.string.text_replypeople), nickName);
                tv_doubleanswercontext.setText(new SpannableStringBuilder(replyPrefix).append(baseActivity.readEmojContent(content,getActivity(),tv_doubleanswercontext)));
            }
        }else{
            if(isAdded()) {
                tv_doubleanswercontext.setText(String.format(getResources().getString(R.string.text_replypeople), nickName) + content);
            }
        }

        et_doubleanswercontent = (EditText)rootView.findViewById(R.id.et_doubleanswercontent);
        // The reply input is limited to 100 characters. Characters past that are dropped as they
        // are typed or pasted.
        et_doubleanswercontent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        InputMethodManager inputManager =( InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is requested for the input with no flags.
        inputManager.showSoftInput(et_doubleanswercontent, 0);

        // Called last, so the emotion keyboard binds to the EditText found just above.
        initQaEmotionMainFragment();
    }
    //加载表情键盘
    public void initQaEmotionMainFragment(){
        // A new EmotionMainFragment is made on each call, set to bar type 2 and bound to the reply
        // input. It is also told this fragment's tag name so it can call back through the
        // activity.
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(
                EmotionMainFragment.class, new Bundle());
        emotionMainFragment.setCommentBarShowType(2);
        emotionMainFragment.bindToContentView(et_doubleanswercontent);
        emotionMainFragment.setPostAnswerContentActivity((PostAnswerContentActivity)getActivity(),"answerContentCommentFragment",cigarApplication);
        // 替换fragment
        //创建修改实例
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_answerdoublecomment, emotionMainFragment);
        // The replace is put on the back stack, so Back first removes the emotion keyboard. Each
        // call adds one more entry.
        transaction.addToBackStack(null);
        //提交修改
        transaction.commit();
    }
    /**
     * Appends content to the reply input, turning each bracketed emotion name that EmotionUtils
     * recognizes into an inline image.
     */
    public void getEmojpicture(String content){
        SpannableStringBuilder spannableString=new SpannableStringBuilder(content);
        String regexEmotion = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            //获取匹配到的具体字符
            String key = matcherEmotion.group();
            //匹配字符串的开始位置
            int start = matcherEmotion.start();
            //利用表情名字获取到对应的图片
            String imgNameS = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, key);
            if(imgNameS!=null) {
                //压缩表情图片
                int size = (int) et_doubleanswercontent.getTextSize() * 13 / 10;
                AssetManager mgr=getActivity().getAssets();
                InputStream is = null;
                try {
                    is = mgr.open(imgNameS);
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
                // The image is scaled to a size-by-size square, whatever shape the asset has.
                Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, size, size, true);

                ImageSpan span = new ImageSpan(getActivity(), bitmapScaled);
                //计算该图片名字的长度，也是要替换的字符串的长度
                int end = start + key.length();
                //将该图片替换字符串中规定的位置中
                spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The result is appended, not substituted, so earlier input is kept. The cursor is then
        // moved to the end.
        et_doubleanswercontent.append(spannableString);
        et_doubleanswercontent.setSelection(et_doubleanswercontent.getText().toString().length());
    }
    /**
     * The index must be valid for the current list. The row is removed and the adapter is told
     * about the removal before it is given the same list again.
     */
    public void removeList(int delIndex){
        commentInfoList.remove(delIndex);
        answerCommentAdpater.notifyItemRemoved(delIndex);
        answerCommentAdpater.notifyItemRangeChanged(delIndex,commentInfoList.size());
        answerCommentAdpater.replaceData(commentInfoList);//list修改数据
    }
    public void setAnswerUserId(String answeruserPkId){
        this.answeruserPkId = answeruserPkId;
    }
    public void setQpkId(String qpkId){
        // Read on every load as the qapkId parameter, so it must be set before the page first
        // becomes visible or resumes.
        this.qpkId = qpkId;
    }
    /**
     * 删除评论
     */
    private void qaCommentDeteleRequest(String pkId,final String qmcPkId){
        // upkId is the author's id for a self-delete or the admin's id for an admin delete. On
        // success the row is removed locally instead of reloading the list.
        List<OkHttpUtils.Param> params= new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",pkId));
        params.add(new OkHttpUtils.Param("qmcpkId",qmcPkId));

        String url = OkHttpUtils.ALL_REQUEST_URL + "qaMsg/deleteQaMsgComment";

        OkHttpUtils.post(url,cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        if(isAdded()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                        }
                        linear_postcontentpop.setVisibility(View.GONE);
                        // Matching by comment id means a list reloaded while the request was
                        // pending cannot lose the wrong row. If the id is no longer loaded,
                        // nothing is removed.
                        for (int i = 0; i < commentInfoList.size(); i++) {
                            if (qmcPkId.equals(commentInfoList.get(i).getPkId())) {
                                removeList(i);
                                break;
                            }
                        }
                    } else{
                        if (code == -1) {
                            String error = jsonObject.getString("error");
                            if (error.isEmpty()) {
                                if(isAdded()) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                }
                            }else {
                                if(isAdded()) {
                                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                }
                            }

                        } else {
                            // Same code mapping as the reply request: -3 shows the message and
                            // forces a re-login, and the list is left unchanged on every error.
                            if (code == -3) {
                                String error = jsonObject.getString("error");
                                if(isAdded()) {
                                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                }
                                cigarApplication.LogoutAndLogin();
                            } else {
                                if (code == 1001) {
                                    if(isAdded()) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                                    }
                                } else{
                                    String error = jsonObject.getString("error");
                                    if (error.isEmpty()) {
                                        if(isAdded()) {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                        }
                                    }else {
                                        if(isAdded()) {
                                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                if(isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                }
            }
        },params);
    }
}
