/*
 * Searches question-and-answer posts by keyword and shows the matches in a vertical RecyclerView.
 * setRootView caches the application object, creates a fresh bean and list, then calls initView.
 * initView builds the adapter and wires two search triggers: a tap on the search icon drawn inside
 * the text field, and a separate button that also requires login. Both triggers send the trimmed
 * text to SearchAnswerRequest, which posts it with the user token. On code 0 it rebuilds the bean
 * from the response and swaps the adapter's data; other codes and failures end in a toast, a
 * dialog or a re-login.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageAnswerListAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.AnswerPostBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索问答帖
 */
public class SearchAnswerActivity extends BaseActivity {
    private RecyclerView recycle_searchanswer;

    private CigarApplication cigarApplication;

    //问答帖信息管理
    private AnswerPostBean answer_PostBean = null;
    private List<AnswerPostBean.AnswerPostItem> myAnswerPostList;
    private MainPageAnswerListAdapter answeringListAdapter;

    //搜索框
    private EditText et_searchanswer;
    //搜索按钮
    private ImageButton btn_searchanswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_search_answer);

        // initView reads cigarApplication and answer_PostBean, so both must be assigned before it
        // is called.
        cigarApplication = (CigarApplication) getApplication();
        answer_PostBean = new AnswerPostBean();
        myAnswerPostList = new ArrayList<>();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_search));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void initView(){
        recycle_searchanswer = findViewById(R.id.recycle_searchanswer);
        // The adapter starts on the data of the freshly created bean; later results reach it
        // through replaceData, not through this bean.
        answeringListAdapter = new MainPageAnswerListAdapter(R.layout.item_mainpageanswerlist,answer_PostBean.getData(),cigarApplication,null);
        recycle_searchanswer.setAdapter(answeringListAdapter);
        recycle_searchanswer.addItemDecoration(new SpaceItemDecoration(0,0,20,0));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchAnswerActivity.this);
        recycle_searchanswer.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        answeringListAdapter.notifyDataSetChanged();

        et_searchanswer = (EditText) findViewById(R.id.et_searchanswer);
        //添加搜索框输入框内的搜索图符
        Drawable drawable= getResources().getDrawable(R.drawable.icon_search);
        // setCompoundDrawables draws with the drawable's current bounds, so they must be set
        // first; here the icon is sized to 80 by 80 pixels.
        drawable.setBounds(0,0,80,80);
        et_searchanswer.setCompoundDrawables(null, null, drawable, null);
        et_searchanswer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, the search icon set
                // above.
                Drawable clean = et_searchanswer.getCompoundDrawables()[2];
                if (clean == null){
                    return false;

                }else if(event.getAction() != MotionEvent.ACTION_UP){
                    return false;

                }else if(event.getX() > et_searchanswer.getWidth() - et_searchanswer.getPaddingRight() - clean.getIntrinsicWidth()){
                    // Reached only on ACTION_UP when x lies past width minus right padding minus
                    // the icon's intrinsic width; for a 600-pixel field with 20 padding and a
                    // 48-wide icon, touches right of x = 532 count. Blank text only shows the
                    // search hint.
                    if (!et_searchanswer.getText().toString().trim().equals("")){
                        //进行搜索
                        SearchAnswerRequest(et_searchanswer.getText().toString().trim());

                    }else{
                        Toast.makeText(SearchAnswerActivity.this, getResources().getString(R.string.hint_search),Toast.LENGTH_LONG).show();
                    }

                }
                // Every branch returns false, so the EditText still handles the touch itself,
                // placing the cursor and opening the keyboard.
                return false;
            }
        });

        btn_searchanswer = (ImageButton) findViewById(R.id.btn_searchanswer);
        btn_searchanswer.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Unlike the in-field icon, the button searches only for a logged-in user;
                // otherwise it asks the user to log in. Blank text gives the same hint toast as
                // the icon.
                if (cigarApplication.getIsLogin()){
                    if (!et_searchanswer.getText().toString().trim().equals("")){
                        //进行搜索
                        SearchAnswerRequest(et_searchanswer.getText().toString().trim());

                    }else{
                        Toast.makeText(SearchAnswerActivity.this, getResources().getString(R.string.hint_search),Toast.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(SearchAnswerActivity.this, getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * 搜索问答帖请求
     */
    private void SearchAnswerRequest(String param){
        //添加参数
        List<OkHttpUtils.Param> params = new ArrayList<>();
        // The keyword goes to the server under the parameter name "param".
        params.add(new OkHttpUtils.Param("param",param));

        // The request carries the current user token; both callbacks first dismiss the shared
        // loading dialog and then report to the user.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/queryQaByLike", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {

                LoadingDialog.LoadingDismiss();

                //把字符串转成json对象
                try {

                    final JSONObject jsonObject = new JSONObject(response);

                    // The response must be a JSON object with an integer code; a missing code or
                    // an unparsable body falls to the JSONException handler and a request-failed
                    // toast.
                    int code = jsonObject.getInt("code");

                    if (code == 0) {

                        String qalist = jsonObject.getString("data");

                        // Removes a backslash-quote pair before each '[' and after each ']', so
                        // arrays that arrive as quoted strings inside data become plain JSON
                        // arrays that Gson can map.
                        qalist = qalist.replace("\\\"[", "[").replace("]\\\"", "]");

                        //拼接一个组成对象
                        String newqalist = "{\"data\":" + qalist + "}";
                        // Wrapping gives Gson an object shaped like AnswerPostBean: a data value
                        // of [{...},{...}] becomes {"data":[{...},{...}]}.
                        answer_PostBean = new Gson().fromJson(newqalist,AnswerPostBean.class);

                        // getData must be non-null here. When the search finds nothing, only the
                        // dialog appears and the list keeps the results of the previous search.
                        if(answer_PostBean.getData().size() > 0) {

                            //把获得的数据赋值给myAnswerPostList
                            myAnswerPostList = new ArrayList<>();
                            // A new list is handed to the adapter rather than the bean's own list.
                            myAnswerPostList.addAll(answer_PostBean.getData());

                            answeringListAdapter.replaceData(myAnswerPostList);
                            answeringListAdapter.notifyDataSetChanged();

                        }else {
                            //提示搜索不到问答帖子
                            AlertDialog.Builder ab = new AlertDialog.Builder(SearchAnswerActivity.this);
                            ab.setTitle(getResources().getString(R.string.dialog_tip))
                                    .setMessage(getResources().getString(R.string.text_nosearchanswer))
                                    .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            ab.create().show();

                        }

                    } else if (code == -1) {
                        //参数异常
                        String error = jsonObject.optString("error");
                        // Code -1 shows the server's error text, or a generic parameter-error
                        // message when error is absent or empty; optString returns an empty string
                        // for a missing key.
                        if (error.isEmpty()) {
                            Toast.makeText(SearchAnswerActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SearchAnswerActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {
                        //提示错误并重新登录
                        String error = jsonObject.optString("error");
                        // Code -3 shows the server error and then hands control to the
                        // application's LogoutAndLogin.
                        Toast.makeText(SearchAnswerActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();

                    } else if (code == 1001) {
                        //用户不在该租户里
                        Toast.makeText(SearchAnswerActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else {
                        //请求参数错误
                        String error = jsonObject.optString("error");
                        // Any code other than 0, -1, -3 and 1001 is handled the same way as -1.
                        if (error.isEmpty()) {
                            Toast.makeText(SearchAnswerActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SearchAnswerActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SearchAnswerActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {

                LoadingDialog.LoadingDismiss();
                Toast.makeText(SearchAnswerActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();

            }
        }, params);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        myAnswerPostList = new ArrayList<>();
    }
}
