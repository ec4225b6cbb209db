/*
 * Shows a single post passed in as JSON through the intent and lets a manager refuse it with
 * reasons. setRootView reads the intent extras and parses the post, then initView renders the post
 * text and wires the reason checkboxes. The checkbox listeners and publishRefuse share
 * list_reportType, which holds the labels of the checked boxes. publishRefuse joins those labels
 * and the typed text into a remark and posts it to manager/disposeMsgApply with disposeType "1";
 * the callback turns the reply code into a toast.
 */
package cigar.jjw.com.cigarvip.manager.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.emotion.utils.SpanStringUtils;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.util.MyPostStyleUtils;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerRefuseActivity extends BaseActivity {
    private CigarApplication cigarApplication;
    /**
     * Read from the "applyType" extra, defaulting to 0, and sent unchanged as the applyType
     * request parameter, so an extra of 2 is sent as "2".
     */
    private Integer applyType;
    private static int listType;
    private PostContentBean.ContentBean myPostContent;
    private TextView tv_reportpostname,tv_reportpostcontent;
    private String contentData="",reportType;
    /**
     * Holds the label texts of the checked boxes in the order they were checked. It is built up
     * only by the checkbox listeners and read only by publishRefuse.
     */
    private List<String> list_reportType=new ArrayList<>();
    private CheckBox  cb_0,cb_1,cb_2,cb_3,cb_4,cb_5,cb_6,cb_7;
    private EditText et_reportcontent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_manager_refuse);
        cigarApplication=(CigarApplication)getApplication();
        listType=getIntent().getIntExtra("listType",0);
        myPostContent=new PostContentBean.ContentBean();
        contentData=getIntent().getStringExtra("contentData");
        applyType=getIntent().getIntExtra("applyType",0);
        // The parsed bean is what initView reads and what publishRefuse takes the pkId from, so
        // this must run before initView below.
        myPostContent=new Gson().fromJson(contentData, PostContentBean.ContentBean.class);
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_report));
        setTitleBack(true,0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.title_back){
            finish();
        }
    }

    private void initView(){
        TextView tv_postword = (TextView) findViewById(R.id.tv_postword);
        LinearLayout linear_contenttype = (LinearLayout) findViewById(R.id.linear_contenttype);
        // Clears the container first so that any views added by MyPostStyleUtils are not stacked
        // on top of earlier ones.
        linear_contenttype.removeAllViews();
        String content = myPostContent.getContent();
        // The two checks are independent, so content with both markers is set twice and the emoji
        // formatting wins. For "[smile] hi" plus the mention marker, the text from readEmojContent
        // replaces the text from readAiteContent.
        if(content.contains(textToMD5("cigar"))){
            tv_postword.setText(readAiteContent(content,ManagerRefuseActivity.this,tv_postword,cigarApplication));
        }
        if(content.contains("[")){
            tv_postword.setText(readEmojContent(content,ManagerRefuseActivity.this,tv_postword));
        }
        // Content with the essay string goes to MyPostStyleUtils, which receives both the text
        // view and the container. Otherwise the fallback runs only when neither earlier marker
        // matched: "#" selects the share formatter, and any other text gets plain emotion parsing.
        if(content.contains(getResources().getString(R.string.text_publisheasay))){
            MyPostStyleUtils myPostStyleUtils= new MyPostStyleUtils(cigarApplication,null);
            myPostStyleUtils.ArticlePost(content,ManagerRefuseActivity.this,tv_postword,linear_contenttype,myPostContent,cigarApplication);

        }else if(!content.contains(textToMD5("cigar"))&&!content.contains("[")){
            if(content.contains("#")){
                tv_postword.setText(readShareContent(content,ManagerRefuseActivity.this,tv_postword));
            }else {
                tv_postword.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, this, tv_postword, new StringBuilder(content).toString()));
            }
        }
        // These views are bound after the post text is rendered. The reason widgets do not depend
        // on the post content.
        et_reportcontent=(EditText)findViewById(R.id.et_reportcontent);
        cb_1=(CheckBox)findViewById(R.id.cb_1);
        cb_2=(CheckBox)findViewById(R.id.cb_2);
        cb_3=(CheckBox)findViewById(R.id.cb_3);
        cb_4=(CheckBox)findViewById(R.id.cb_4);
        cb_5=(CheckBox)findViewById(R.id.cb_5);
        TextView tv_1=(TextView)findViewById(R.id.tv_1);
        TextView tv_2=(TextView)findViewById(R.id.tv_2);
        TextView tv_3=(TextView)findViewById(R.id.tv_3);
        TextView tv_4=(TextView)findViewById(R.id.tv_4);
        TextView tv_5=(TextView)findViewById(R.id.tv_5);
        // Each of the five listeners pairs a checkbox with the label of the same index. Checking
        // adds that label and unchecking removes its first equal entry, so the list mirrors the
        // boxes that are currently checked.
        cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    list_reportType.add(tv_1.getText().toString());
                }else {
                    list_reportType.remove(tv_1.getText().toString());
                }
            }
        });
        cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    list_reportType.add(tv_2.getText().toString());
                }else {
                    list_reportType.remove(tv_2.getText().toString());
                }
            }
        });
        cb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    list_reportType.add(tv_3.getText().toString());
                }else {
                    list_reportType.remove(tv_3.getText().toString());
                }
            }
        });
        cb_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    list_reportType.add(tv_4.getText().toString());
                }else {
                    list_reportType.remove(tv_4.getText().toString());
                }
            }
        });
        cb_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    list_reportType.add(tv_5.getText().toString());
                }else {
                    list_reportType.remove(tv_5.getText().toString());
                }
            }
        });
    }

    /**
     * A refusal needs at least one checked reason or some typed text; with neither, only a toast
     * is shown and nothing is sent.
     */
    public void publishRefuse(View view){
        String reportContent=et_reportcontent.getText().toString();
        if(list_reportType.size()<=0&&reportContent.isEmpty()) {
            Toast.makeText(this,"至少选择一种原因",Toast.LENGTH_LONG).show();
        }else {
            // List.toString gives bracketed, comma-joined text. With labels "A" and "B" checked
            // and "x" typed, reportType is "[A, B]" and the remark is "[A, B]  x". With no boxes
            // checked and "x" typed, the remark is "[]  x".
            reportType=list_reportType.toString();
            String remark=reportType+"  "+et_reportcontent.getText().toString();
            String mpkId=myPostContent.getPkId();
            Log.d("sdasdef","------reportType----"+reportType);
            // The dialog opened here is closed in both the success callback and the failure
            // callback.
            LoadingDialog.LoadingShow(this);
            // The "1" makes disposeMsgApplyRequest attach the remark as a parameter.
            disposeMsgApplyRequest(cigarApplication.getUserPkId(),mpkId,"1",remark);
        }
    }

    /**
     * disposeMsgApplyRequest 处理申请，disposeType 为 "1" 时附带理由
     * @param userPkId
     * @param mpkId
     * @param disposeType
     * @param remark
     */
    private void disposeMsgApplyRequest(String userPkId,String mpkId,String disposeType,String remark) {

        // The user id, post id, dispose type and applyType are always sent. applyType is turned
        // into a string by concatenation, so 0 becomes "0".
        List<OkHttpUtils.Param>paramList=new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId", userPkId));
        paramList.add(new OkHttpUtils.Param("mpkId",mpkId));
        paramList.add(new OkHttpUtils.Param("disposeType",disposeType));
        paramList.add(new OkHttpUtils.Param("applyType",applyType+""));
        if(disposeType.equals("1")){
            paramList.add(new OkHttpUtils.Param("remark",remark));
        }
        // The request is authorised with the user's token, and the reply comes back through the
        // anonymous callback below.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "manager/disposeMsgApply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {//逻辑成功
                // The dialog is dismissed before parsing so that it also closes when the body is
                // not valid JSON.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject responseObj=new JSONObject(response);
                    Log.d("myFansList","-----处理返回-----"+response);
                    int code=responseObj.getInt("code");

                    // Code 0 shows a success toast and leaves the activity open. Codes -1 and
                    // unknown codes show the server's "error" text, or the generic parameter-error
                    // string when that text is empty. Code -3 shows the error and logs the user
                    // out, and 1001 shows a fixed string.
                    if(code==0){
                        Toast.makeText(ManagerRefuseActivity.this,"处理成功！",Toast.LENGTH_LONG).show();
                    }else if(code==-1){//参数有误
                        // getString throws JSONException when "error" is missing, and the catch
                        // below handles it with no toast.
                        String errMsg=responseObj.getString("error");
                        if (errMsg.isEmpty()) {
                            Toast.makeText(ManagerRefuseActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ManagerRefuseActivity.this, errMsg, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {//token 过期或错误，请重新登录
                        String errMsg = responseObj.getString("error");
                        Toast.makeText(ManagerRefuseActivity.this, errMsg, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {//非法操作，不在用户所在群
                        Toast.makeText(ManagerRefuseActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String errMsg = responseObj.getString("error");
                        if (errMsg.isEmpty()) {
                            Toast.makeText(ManagerRefuseActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ManagerRefuseActivity.this, errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {//逻辑请求失败
                // Transport failures close the dialog and show the generic request-failed text.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(ManagerRefuseActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramList);
    }
}
