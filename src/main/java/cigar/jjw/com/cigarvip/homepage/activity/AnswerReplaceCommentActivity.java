/*
 * Screen for replying to a comment. It shows who and what is being replied to, lets the user type
 * a reply of up to 100 characters with an emotion panel, and posts the reply to the server.
 * setRootView reads the nickname, the original content and the target id qmcpkId from the intent,
 * then builds the view. The emotion panel fragment is bound to the reply EditText and delivers
 * picked emotions back through getEmojpicture. The title's right button sends the reply, and the
 * response code decides whether the screen closes, shows an error or logs the user out.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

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
 * 回复评论界面
 */
public class AnswerReplaceCommentActivity extends BaseActivity {
    private CigarApplication cigarApplication;
    private EmotionMainFragment emotionMainFragment;
    private String nickName;
    private String content;
    private String qmcpkId;
    private EditText et_answercommentcontent;
    private JSONArray PkIdArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_answer_replace_comment);
        cigarApplication = (CigarApplication) getApplication();
        // content is later searched with indexOf, so the intent must carry the "content" extra.
        nickName= getIntent().getStringExtra("nickName");
        content= getIntent().getStringExtra("content");
        qmcpkId= getIntent().getStringExtra("qmcpkId");
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_replycomment));
        setTitleBack(true, 0);
        setTitleRightText(getResources().getString(R.string.text_reply));

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.title_back){
            finish();
        }else if(v.getId()==R.id.title_rightTv){//回复评论
            // The reply button is disabled before sending and re-enabled when the request
            // completes; a code 0 response closes the screen.
            setRightBtnEnable(false);
            // The request is sent only when OnMultiClickListener.isFastClick() returns false.
            if(!OnMultiClickListener.isFastClick()){
                UpLoadReplaceCommentRequest();
            }

        }

    }


    private void initView() {
        // Always passes type 2, so the quoted comment line is shown and the panel is set up for a
        // two-level reply.
        showCommentPoputWindow(2);
    }


    //底部评论栏
    private void showCommentPoputWindow(int ShowCommentType) {
        PkIdArray=new JSONArray();
        TextView tv_mydoubleanswercontext = (TextView) findViewById(R.id.tv_mydoubleanswercontext);
        if (ShowCommentType == 2) {//显示双层回复
            tv_mydoubleanswercontext.setVisibility(View.VISIBLE);
            // The marker test comes first, so content holding both the marker and a '[' goes
            // through readAiteContent. Only otherwise does a '[' render emotions with
            // readEmojContent. Text with neither is appended as a plain string after the formatted
            // reply prefix.
            if (content.indexOf(textToMD5("cigar"))>= 0) {
                CharSequence replaceContent= new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople),nickName)).append(readAiteContent(content,this,tv_mydoubleanswercontext,cigarApplication));
                tv_mydoubleanswercontext.setText(replaceContent);
            } else if (content.indexOf("[") >= 0) {//显示双层评论表情
                CharSequence replaceContent= new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople),nickName)).append(readEmojContent(content,this,tv_mydoubleanswercontext));
                tv_mydoubleanswercontext.setText(replaceContent);
            }else{
                String replaceContent= String.format(getResources().getString(R.string.text_replypeople),nickName)+content;
                tv_mydoubleanswercontext.setText(replaceContent);
            }
        } else {//隐藏双层回复
            tv_mydoubleanswercontext.setVisibility(View.GONE);
        }
        /*弹出输入法*/
        et_answercommentcontent = (EditText) findViewById(R.id.et_answercommentcontent);
        // Caps the reply at 100 characters; an emotion counts by its bracketed name, so "[abc]"
        // uses 5.
        et_answercommentcontent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_answercommentcontent, 0);


        /*设置表情*/
        initEmotionMainFragment(ShowCommentType);


    }


    /**
     * 初始化表情面板功能
     */
    //设置表情面板功能
    public void initEmotionMainFragment(int ShowCommentType) {
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, new Bundle());
        //配置fragment
        emotionMainFragment.setCommentBarShowType(ShowCommentType);
        emotionMainFragment.setAnswerReplaceCommentActivity(this, "answerReplaceCommentActivity", cigarApplication);
        // et_answercommentcontent is looked up in showCommentPoputWindow before this method runs,
        // so the panel is bound to the real field.
        emotionMainFragment.bindToContentView(et_answercommentcontent);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_emotionview_myanswercomment, emotionMainFragment);
        // The transaction is on the back stack, so the first back press removes the panel before
        // the screen closes.
        transaction.addToBackStack(null);
        transaction.commit();

    }


    /**
     * 接收表情
     */
    public void getEmojpicture(String picture_url) {
        // Renders the picked name the same way SpanStringUtils does, but always with the classic
        // map and this EditText's text size. It appends the result at the end of the text rather
        // than at the cursor and moves the cursor to the end. Example: a field holding "hi" plus
        // "[abc]" becomes "hi[abc]" with the cursor at 7.
        SpannableStringBuilder builder = new SpannableStringBuilder(picture_url);
        this.getResources();
        String regexEmotion = "\\[" + "([\u4e00-\u9fa5\\w])+" + "\\]";//定义匹配规则。
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(builder);
        while (matcherEmotion.find()) {//对应当前源字符串，找到所有满足正则表达式的子字符串段

            //若当前子字符串段存在于表情String数组中
            String key = matcherEmotion.group();//返回由以前匹配操作所匹配的输入子序列。
            int start = matcherEmotion.start();//返回下针对该匹配的初始索引。

            //取得表情对应的图片在 assets 中的路径

            String path = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, key);
            if (path != null) {

                // Same integer arithmetic as in SpanStringUtils: a 36.0 px text size gives 36 * 13
                // / 10 = 46 px.
                int size = (int) et_answercommentcontent.getTextSize() * 13 / 10;
                AssetManager assetManager = this.getAssets();
                InputStream inputStream = null;
                try {
                    inputStream = assetManager.open(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);

                //spannableString对象set进Bitmap(表情)
                builder.setSpan(new ImageSpan(this, scaledBitmap), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Appending keeps the spans of earlier emotions, because the existing text is not rebuilt.
        et_answercommentcontent.append(builder);
        String replyText = et_answercommentcontent.getText().toString();
        et_answercommentcontent.setSelection(replyText.length());

    }


    public void UpLoadReplaceCommentRequest() {
        LoadingDialog.LoadingShow(this);
        // toString drops the ImageSpans, so emotions are sent as their bracketed names.
        String content=et_answercommentcontent.getText().toString();
        SubmitCommentReplyRequest(cigarApplication.getUserPkId(),content,qmcpkId);
    }
    private void SubmitCommentReplyRequest(String userPkId,String content,String qmcpkId){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", userPkId));
        params.add(new OkHttpUtils.Param("content", content));
        params.add(new OkHttpUtils.Param("qmcpkId", qmcpkId));
        // Posted with the user's token. Both callbacks dismiss the loading dialog and re-enable
        // the reply button before anything else.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/publishQaReply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Code 0 closes the screen and shows success. -1 and unlisted codes show the
                    // server's error, or a generic message when it is empty. -3 shows the error
                    // and calls LogoutAndLogin. 1001 shows a fixed message.
                    if (code == 0) {
                        finish();
                        Toast.makeText(AnswerReplaceCommentActivity.this, getResources().getString(R.string.text_replysuccess), Toast.LENGTH_LONG).show();
                        et_answercommentcontent.setText("");
                        PkIdArray = new JSONArray();

                    } else if (code == -1) {
                        // getString throws JSONException when "error" is missing; that exception
                        // is only printed, so no message appears in that case.
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(AnswerReplaceCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AnswerReplaceCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {//token身份过期或过期
                        String error = jsonObject.getString("error");
                        Toast.makeText(AnswerReplaceCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(AnswerReplaceCommentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(AnswerReplaceCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AnswerReplaceCommentActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(AnswerReplaceCommentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }


    @Override
    protected void onDestroy() {
        PkIdArray = new JSONArray();
        super.onDestroy();
    }
}
