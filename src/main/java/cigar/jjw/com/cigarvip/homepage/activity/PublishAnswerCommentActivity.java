/*
 * Lets the user write a comment on a question-and-answer entry and publish it from the title bar's
 * right-hand button. The entry id arrives as an intent extra. On a tap, the trimmed text is
 * checked and then posted with the user id and token. The publish button stays disabled while a
 * request is in flight and is re-enabled on every outcome except success, where the page closes.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 发布回答评论页
 */
public class PublishAnswerCommentActivity extends BaseActivity {

    private CigarApplication cigarApplication;
    private EditText et_publishanswer_comment;
    //问答id
    private String qaPkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_publish_answer_comment);
        cigarApplication = (CigarApplication) getApplication();
        qaPkId = getIntent().getStringExtra("qapkId");
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_comment));
        setTitleBack(true, 0);
        setTitleRightText(getResources().getString(R.string.text_publish));
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_back) {
            // isFastClick filters out rapid repeat taps on both title buttons.
            if (!OnMultiClickListener.isFastClick()) {
                PublishAnswerCommentActivity.this.finish();
            }
        } else if (i == R.id.title_rightTv) {
            //防抖动了
            if (!OnMultiClickListener.isFastClick()) {
                // The button is disabled before the text is checked, so a second tap cannot send
                // twice while waiting. Empty text, a non-zero code, an unparsable body and a
                // network failure each enable it again.
                setRightBtnEnable(false);
                //发布评论
                String commnetstr = et_publishanswer_comment.getText().toString().trim();
                // Because the text is trimmed first, input made only of whitespace counts as empty
                // and is not sent.
                if (commnetstr.equals("")) {
                    Toast.makeText(PublishAnswerCommentActivity.this, getResources().getString(R.string.text_commentnotnull), Toast.LENGTH_LONG).show();
                    setRightBtnEnable(true);
                } else {
                    // The loading dialog is dismissed in both callbacks of publishCigarComment.
                    LoadingDialog.LoadingShow(PublishAnswerCommentActivity.this);
                    publishCigarComment(cigarApplication.getUserPkId(), commnetstr, qaPkId);
                }
            }
        }
    }

    private void initView() {
        //评论内容
        et_publishanswer_comment = findViewById(R.id.et_publishanswer_comment);
    }

    //发布用户问答评论
    private void publishCigarComment(String upkId, String content, String qapkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("content", content));
        params.add(new OkHttpUtils.Param("qapkId", qapkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/publishQaComment", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Every non-zero code re-enables publishing before its message is shown, so
                    // the user can retry. Code 0 leaves the button disabled because the page
                    // finishes.
                    if (code != 0) {
                        setRightBtnEnable(true);
                    }
                    if (code == 0) {
                        // 成功
                        Toast.makeText(PublishAnswerCommentActivity.this, getResources().getString(R.string.text_commentsuccess), Toast.LENGTH_LONG).show();
                        PublishAnswerCommentActivity.this.finish();
                    } else if (code == -1) {
                        // 内部错误/参数错误
                        String errorMsg = jsonObject.getString("error");
                        if (errorMsg.isEmpty()) {
                            Toast.makeText(PublishAnswerCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PublishAnswerCommentActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        // 用户token错误
                        String errorMsg = jsonObject.getString("error");
                        Toast.makeText(PublishAnswerCommentActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        // A token error shows the server's message and then calls LogoutAndLogin
                        // on the application.
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PublishAnswerCommentActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // An unlisted code shows the server's error text, or the generic
                        // parameter-error message when that text is empty.
                        String errorMsg = jsonObject.getString("error");
                        if (errorMsg.isEmpty()) {
                            Toast.makeText(PublishAnswerCommentActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PublishAnswerCommentActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or has no code, ends here with the dialog dismissed
                    // and a request-failed message shown.
                    e.printStackTrace();
                    setRightBtnEnable(true);
                    Toast.makeText(PublishAnswerCommentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a network failure the dialog is dismissed, the button is enabled again, and
                // the typed text stays for another try.
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(PublishAnswerCommentActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

}
