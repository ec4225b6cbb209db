/*
 * Shows the signed-in user's paged list of replies to their game comments. Tapping an item opens
 * that game's details, and a popup with an emoji panel lets the user answer one reply. Setup
 * checks login first: it either opens the login screen or builds the views, requests the first
 * page and attaches the emotion fragment. List requests share post_page and loadType, and
 * showInfoToList uses loadType to replace or append items before it advances the page.
 * setReplyWindowData must store the target's nick name, content and ids before
 * showCommentPoputWindow or publishMsgReply run, because both read those fields.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.adapter.GameReplyAdapter;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.bean.GameReplyBean;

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

public class MyGameReplyActivity extends BaseActivity {
    /**
     * Page size sent as "size" with every list request.
     */
    private int size = 10;
    /**
     * Zero-based index of the next page to fetch. Refresh resets it to 0, and showInfoToList
     * advances it only when a response carried items.
     */
    private int post_page = 0;
    private RecyclerView recycle_gamereply;
    private SmartRefreshLayout mySwipeRefresh;
    private TextView tv_nonewdata;

    private GameReplyAdapter gamereplyAdapter;
    /**
     * Backing list shared with the adapter; showInfoToList mutates it and hands it back through
     * replaceData.
     */
    private List<GameReplyBean.GameReplyInfoBean> gamereplyList;
    /**
     * Holds "ONREFRESH" or "ONLOADMORE". It is set before each list request and read when the
     * response arrives to choose between replacing and appending.
     */
    private String loadType = "";
    private CigarApplication cigarApplication;
    private FrameLayout frame_postcomment;
    private LinearLayout linear_postcomment;
    private TextView tv_doublecontext;
    private EditText et_commentcontent;

    private EmotionMainFragment emotionMainFragment;
    /**
     * nickName, content, bupkId, brpkId and gcpkId describe the reply being answered and are
     * filled by setReplyWindowData.
     */
    private String nickName, content,dupkId, bupkId, brpkId, gcpkId;
    private String comment_nickName,comment_dupkId;
    private List<UserBean.UserInfo> myAiteUserInfo = new ArrayList<>();
    /**
     * Recreated as an empty array each time the reply popup opens.
     */
    private JSONArray PkIdArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_game_reply);
        gamereplyList = new ArrayList<>();
        cigarApplication = (CigarApplication)getApplication();
        // When not logged in, this starts LoginActivity and skips initView, so no views, listeners
        // or requests are set up for this instance.
        if(!cigarApplication.getIsLogin()){
            Intent intent = new Intent(MyGameReplyActivity.this, LoginActivity.class);
            intent.putExtra("fromActivity","MainActivity");
            startActivity(intent);
        }else {
            initView();
        }
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_gamereplyme));
        setTitleBack(true, 0);
    }
    @Override
    public void onClick(View v) {
        // Only the title back button is handled here; other view ids fall through with no action.
        if(v.getId() == R.id.title_back)
        {
            finish();
        }
    }
    private void initView() {
        tv_nonewdata = findViewById(R.id.tv_nonewdata);
        tv_nonewdata.setVisibility(View.GONE);

        mySwipeRefresh = findViewById(R.id.swipe_gamereply);
        recycle_gamereply = findViewById(R.id.recycle_gamereply);

        frame_postcomment = findViewById(R.id.frame_postcomment);
        linear_postcomment = findViewById(R.id.linear_postcomment);
        // The reply popup starts hidden, and tapping its surrounding frame hides it again without
        // sending anything.
        frame_postcomment.setVisibility(View.GONE);
        frame_postcomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                frame_postcomment.setVisibility(View.GONE);
            }
        });
        tv_doublecontext = findViewById(R.id.tv_mydoublecontext);
        et_commentcontent = findViewById(R.id.et_postcommentcontent);
        // loadType and post_page are set before the request because showInfoToList reads them when
        // the response arrives. The null refresh layout makes the callbacks dismiss this
        // LoadingDialog instead of finishing a pull animation.
        LoadingDialog.LoadingShow(this);
        loadType = "ONREFRESH";
        post_page = 0;
        getGameReplyRequest(null);

        //apapter实例化
        gamereplyAdapter = new GameReplyAdapter(R.layout.item_mygamereply, gamereplyList,cigarApplication,this);
        recycle_gamereply.setAdapter(gamereplyAdapter);
        //设置间隔
        recycle_gamereply.addItemDecoration(new SpaceItemDecoration(10,0,0,0));
        LinearLayoutManager mManager = new LinearLayoutManager(this);
        recycle_gamereply.setLayoutManager(mManager);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        gamereplyAdapter.notifyDataSetChanged();
        mySwipeRefresh.setEnableRefresh(true);
        mySwipeRefresh.setEnableLoadmore(true);

        mySwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadType = "ONREFRESH";
                post_page = 0;
                getGameReplyRequest(refreshlayout);
            }
        });

        // Load-more leaves post_page as it is, so it asks for the index left by the last non-empty
        // response.
        mySwipeRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadType = "ONLOADMORE";
                getGameReplyRequest(refreshlayout);
            }
        });

        gamereplyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyGameReplyActivity.this, GameDetailActivity.class);
                // Items without a top message open GameDetailActivity with no "gpkId" extra.
                if(gamereplyList.get(position).getTopMsg() != null){
                    intent.putExtra("gpkId", gamereplyList.get(position).getTopMsg().getGpkId());
                }
                intent.putExtra("fromActivity", "MyGameReply");
                startActivity(intent);
            }
        });
        initEmotionMainFragment();
    }

    public void showCommentPoputWindow() {

        PkIdArray = new JSONArray();
        frame_postcomment.setVisibility(View.VISIBLE);
        tv_doublecontext.setVisibility(View.VISIBLE);

        // Chooses how to render the quoted content after the "replying to nickName" prefix.
        // Content containing the textToMD5("cigar") marker, as built by publishMsgReply, goes
        // through readAiteContent. Otherwise content with a "[" goes through readEmojContent, and
        // anything else is appended as plain text. For example, "nice [smile]" without the marker
        // takes the middle branch.
        if(content.contains(textToMD5("cigar"))){
            tv_doublecontext.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople),nickName)).append(readAiteContent(content,MyGameReplyActivity.this,tv_doublecontext,cigarApplication)));
        }else if(content.indexOf("[") >= 0){
            tv_doublecontext.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople),nickName)).append(readEmojContent(content,MyGameReplyActivity.this,tv_doublecontext)));
        }else {
            tv_doublecontext.setText(String.format(getResources().getString(R.string.text_replypeople),nickName) + content);
        }

        //显示键盘
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_commentcontent, 0);
    }


    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // Registers this activity and the application object with the fragment under the tag
        // "myGameReplyActivity", then binds the fragment's emoji input to the comment box.
        emotionMainFragment.setMyGameReplyActivity(this,"myGameReplyActivity",cigarApplication);
        //绑定主内容编辑框
        emotionMainFragment.bindToContentView(et_commentcontent);
        //替换fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment fills fl_emotionview_mypostcomment and is put on the back stack, so the
        // first back press pops it before the activity can finish.
        transaction.replace(R.id.fl_emotionview_mypostcomment, emotionMainFragment);
        transaction.addToBackStack(null);
        //提交修改
        transaction.commit();
    }

    //发布@评论
    public void publishMsgReply() {

        // Empty input only shows a toast and sends nothing; whitespace-only text counts as
        // non-empty and is sent.
        if(!et_commentcontent.getText().toString().isEmpty()){
            LoadingDialog.LoadingShow(MyGameReplyActivity.this);
            //自定义表情
            String content = et_commentcontent.getText().toString();
            // Wraps a mention header in "|" and the marker before the typed text. With nickName
            // "Tom", bupkId "42" and typed "hi", the result is "|M@Tom : {42}M|hi", where M is
            // textToMD5("cigar"). This is the marker showCommentPoputWindow checks for when it
            // shows content.
            content = "|" + textToMD5("cigar") + "@"+ nickName + " : " +"{" + bupkId+ "}" + textToMD5("cigar") + "|" + content;
            // replyType 1 makes SubmitGameCommentReplyRequest include brpkId along with gcpkId and
            // bupkId.
            SubmitGameCommentReplyRequest(cigarApplication.getUserPkId(),content,1,gcpkId,bupkId,brpkId);
        }
        else{
            Toast.makeText(this,getResources().getString(R.string.text_commentnotnull),Toast.LENGTH_LONG).show();
        }

    }

    //隐藏输入法
    public void hideSoftKeyboard(Activity context) {
        // Hiding needs the window token of the focused view; when nothing has focus the method
        // does nothing.
        View view = context.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    //获取表情图片
    public void getEmojpicture(String content)
    {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        getResources();
        // Matches one bracketed run of CJK ideographs or word characters, such as "[smile]";
        // brackets with spaces or punctuation inside are not matched.
        String regex = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(ssb);
        while (m.find()) {
            String tempText = m.group();
            int start = m.start();

            // Names with no classic emoji image leave their bracketed text as plain characters.
            String imgName = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, tempText);
            Bitmap bitmap = null;

            if (imgName != null) {
                //计算表情尺寸
                int defaultIconSize = ((int)et_commentcontent.getTextSize())*13/10;
                AssetManager am = getAssets();
                InputStream is = null;
                try {
                    is = am.open(imgName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bitmap = BitmapFactory.decodeStream(is);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //以表情的尺寸进行缩放
                bitmap = Bitmap.createScaledBitmap(bitmap, defaultIconSize, defaultIconSize, true);
                //加载表情
                ImageSpan imageSpan = new ImageSpan(MyGameReplyActivity.this, bitmap);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right next to the emoji outside the
                // image span.
                ssb.setSpan(imageSpan, start, start + tempText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        int index = et_commentcontent.getSelectionStart();//获取光标所在位置
        Editable edit = et_commentcontent.getEditableText();//获取EditText的文字

        // A negative cursor, or one at the end of the text, appends; otherwise the spanned text is
        // inserted at the cursor.
        if (index < 0 || index >= edit.length()) {
            edit.append(ssb);//追加到文字末尾
        } else {
            edit.insert(index, ssb);//光标所在位置插入文字
        }
        // The cursor always moves to the end of the whole text, even when the insert happened in
        // the middle.
        et_commentcontent.setSelection(edit.length());//光标定位到新的位置
    }

    /**
     * brpkId is sent only when replyType is 1. gcpkId and bupkId are always sent.
     */
    private void SubmitGameCommentReplyRequest(String upkId, String content, Integer replyType,String gcpkId,String bupkId, String brpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("content",content));
        params.add(new OkHttpUtils.Param("gcpkId",gcpkId));
        params.add(new OkHttpUtils.Param("replyType",replyType+""));
        params.add(new OkHttpUtils.Param("bupkId",bupkId));
        if(replyType == 1){
            params.add(new OkHttpUtils.Param("brpkId",brpkId));
        }
        // Response codes: 0 closes the popup, hides the keyboard and clears the input. -1 and 1001
        // show fixed texts. -3 and 1015 show the server's error and then call LogoutAndLogin, and
        // 1015 falls back to a fixed frozen-account message when the error is empty. Any other
        // code only dismisses the loading dialog.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/publishGameReply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    Log.d("GameDetailCommentByTime", "------回复活动评论成功--------" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(MyGameReplyActivity.this, getResources().getString(R.string.text_replysuccess), Toast.LENGTH_LONG).show();
                        frame_postcomment.setVisibility(View.GONE);

                        hideSoftKeyboard(MyGameReplyActivity.this);
                        // After success only the input is cleared; the reply list is not reloaded.
                        et_commentcontent.setText("");
                    } else if (code == -1) {
                        Toast.makeText(MyGameReplyActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(MyGameReplyActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(MyGameReplyActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(MyGameReplyActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyGameReplyActivity.this, error, Toast.LENGTH_LONG).show();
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
                Toast.makeText(MyGameReplyActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    /**
     * Posts upkId, page and size; a non-null refreshlayout means a pull gesture started the
     * request and must be finished in both callbacks.
     */
    private void getGameReplyRequest( final RefreshLayout refreshlayout) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",cigarApplication.getUserPkId()));
        params.add(new OkHttpUtils.Param("page",post_page+""));
        params.add(new OkHttpUtils.Param("size",size+""));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/queryGameReplyByUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Both finish calls are made because the callback does not track whether a refresh
                // or a load-more started it.
                if(refreshlayout !=null) {
                    refreshlayout.finishRefresh();
                    refreshlayout.finishLoadmore();
                }else
                    LoadingDialog.LoadingDismiss();
                Log.d("MyGameReply", "------活动评论回复列表----" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The "data" value is rewrapped so Gson can map it onto GameReplyBean: a
                        // data string "[...]" becomes {"data":[...]}, read back through getData.
                        String newData = "{\"data\":" + jsonObject.getString("data") + "}";
                        Log.d("jieguo", "-------我的活动评论回复列表---newData--------" + newData);
                        GameReplyBean gameReplyBean = new Gson().fromJson(newData, GameReplyBean.class);
                        showInfoToList(gameReplyBean);
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(MyGameReplyActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyGameReplyActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(MyGameReplyActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(MyGameReplyActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(MyGameReplyActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyGameReplyActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(refreshlayout !=null) {
                    refreshlayout.finishRefresh();
                    refreshlayout.finishLoadmore();
                }else
                    LoadingDialog.LoadingDismiss();
                Toast.makeText(MyGameReplyActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();

            }
        }, params);
    }

    /**
     * 展示活动评论列表
     *
     * @param gameReplyBean
     */
    public void showInfoToList(GameReplyBean gameReplyBean) {
        // Refresh and load-more are enabled again after every successful parse, whatever the page
        // held.
        mySwipeRefresh.setEnableRefresh(true);
        mySwipeRefresh.setEnableLoadmore(true);
        if (loadType.equals("ONREFRESH")) {
            // A refresh with items replaces the whole list. An empty refresh keeps the current
            // items, and because refresh always sets post_page to 0, it always shows the
            // no-new-data toast.
            if (gameReplyBean.getData().size() > 0) {
                gamereplyList.clear();
                gamereplyList.addAll(gameReplyBean.getData());
                gamereplyAdapter.replaceData(gamereplyList);

            } else {
                if (post_page <= 0 && gameReplyBean.getData().size() <= 0) {
                    Toast.makeText(MyGameReplyActivity.this, getResources().getString(R.string.text_nonewdata), Toast.LENGTH_LONG).show();
                }
            }
        } else if (loadType.equals("ONLOADMORE")) {
            if (gameReplyBean.getData().size() > 0) {
                //进行list数据合并
                List<GameReplyBean.GameReplyInfoBean> list = new ArrayList<>();
                for (GameReplyBean.GameReplyInfoBean gameReplyInfoBean :gameReplyBean.getData()) {
                    list.add(gameReplyInfoBean);
                }
                // Inserting at the old size is the same as appending to the end of the list.
                int beforesize = gamereplyList.size();
                gamereplyList.addAll(beforesize, list);
                gamereplyAdapter.replaceData(gamereplyList);
            } else {
                // An empty load-more keeps the list as it is and leaves post_page unchanged.
                Toast.makeText(MyGameReplyActivity.this, getResources().getString(R.string.text_nomoredata), Toast.LENGTH_LONG).show();
            }
        }
        gamereplyAdapter.replaceData(gamereplyList);
        // The page advances only when the response had items, so after the last page each further
        // load-more asks for the same page index again.
        if (gameReplyBean.getData().size() > 0) {
            post_page += 1;
        }
    }
    //回复评论 数据
    public void setReplyWindowData(String nickName, String content, String bupkId, String brpkId,String gcpkId) {
        // Must run before showCommentPoputWindow, which calls content.contains and needs content
        // to be set.
        this.nickName = nickName;
        this.content = content;
        this.bupkId = bupkId;
        this.brpkId = brpkId;
        this.gcpkId = gcpkId;
    }

}
