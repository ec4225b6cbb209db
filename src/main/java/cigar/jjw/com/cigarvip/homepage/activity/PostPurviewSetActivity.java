/*
 * Edits the comment and repost permission flags of a post, or collects them for a post that is not
 * yet published. setRootView reads the flags from the intent extras; when a post JSON is supplied,
 * that post's own flags take their place. initView turns the flags into two switches, and each
 * toggle writes "0" (allowed) or "1" (not allowed) back into the fields. Pressing back either
 * sends a change request for an existing post, closes the page, or hands the flags to a new
 * PublishPostActivity.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 发表管理页
 */
public class PostPurviewSetActivity extends BaseActivity {

    private CigarApplication cigarApplication;
    /**
     * postContent is the JSON of an existing post, if any; onClick only checks fromActivity for
     * null, and never reads its value.
     */
    private String fromActivity, postContent;
    /**
     * Parsed from postContent. Whether it is null decides between editing an existing post and
     * returning the settings to the publish page.
     */
    private PostContentBean.ContentBean myPostContent;
    private Switch sw_setcomment, sw_setturnsopnse;
    //是否能评论：0 可以  1不可以
    private String changeCommment = "0";
    //是否能转发：0 可以  1不可以
    private String changeTurn = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_post_purview_set);
        cigarApplication = (CigarApplication) getApplication();
        fromActivity = getIntent().getStringExtra("fromActivity");
        postContent = getIntent().getStringExtra("postContent");
        changeCommment = getIntent().getStringExtra("isComment");
        changeTurn = getIntent().getStringExtra("isTurn");
        // Gson returns null for a null postContent, so the intent extras stay in force. Otherwise
        // the post's own flags replace them.
        myPostContent = new Gson().fromJson(postContent, PostContentBean.ContentBean.class);
        if (myPostContent != null) {
            changeCommment = myPostContent.getCanComment();
            changeTurn = myPostContent.getCanTurn();
        }
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_postpurviewset));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_back) {
            if (myPostContent != null) {
                // The request is sent only when fromActivity is null and at least one flag differs
                // from the stored post. For example, a stored canComment of "0" with the comment
                // switch turned off gives changeCommment "1", so the request goes out; turning the
                // switch back on restores "0", so the page just closes.
                if ((fromActivity == null) && (!changeCommment.equals(myPostContent.getCanComment()) || !changeTurn.equals(myPostContent.getCanTurn()))) {
                    //修改是否能够评论
                    LoadingDialog.LoadingShow(PostPurviewSetActivity.this);
                    // The loading dialog shown just above is dismissed in both callbacks of
                    // ChangePurviewRequest.
                    ChangePurviewRequest(cigarApplication.getUserPkId(), myPostContent.getPkId(), changeCommment, changeTurn);
                } else {
                    PostPurviewSetActivity.this.finish();
                }
            } else {
                //进入发表页面
                Intent intent = new Intent(this, PublishPostActivity.class);
                // With no post being edited, the chosen flags go back under the lowercase keys
                // "iscomment" and "isturn", and this page closes.
                intent.putExtra("iscomment", changeCommment);
                intent.putExtra("isturn", changeTurn);
                startActivity(intent);
                finish();
            }
        }
    }

    private void initView() {
        //设置是否能评论
        sw_setcomment = findViewById(R.id.sw_setcomment);
        String isComment = changeCommment;
        String isTurn = changeTurn;
        // When a post exists, its flags are read again; these are the same values setRootView
        // already copied into the fields.
        if (myPostContent != null) {
            isComment = myPostContent.getCanComment();
            isTurn = myPostContent.getCanTurn();
        }
        // "0" checks the switch and "1" unchecks it. Any other value, null included, checks the
        // switch but leaves changeCommment as it was.
        if (isComment != null && isComment.equals("0")) {
            //能评论
            sw_setcomment.setChecked(true);
            changeCommment = isComment;
        } else if (isComment != null && isComment.equals("1")) {
            //不能评论
            sw_setcomment.setChecked(false);
            changeCommment = isComment;
        } else {
            //默认是可以评论
            sw_setcomment.setChecked(true);
        }
        //设置是否能转发
        sw_setturnsopnse = findViewById(R.id.sw_setturnsopnse);
        // The same mapping applies to the repost flag and changeTurn.
        if (isTurn != null && isTurn.equals("0")) {
            //能转发
            sw_setturnsopnse.setChecked(true);
            changeTurn = isTurn;
        } else if (isTurn != null && isTurn.equals("1")) {
            //不能转发
            sw_setturnsopnse.setChecked(false);
            changeTurn = isTurn;
        } else {
            //默认是可以转发
            sw_setturnsopnse.setChecked(true);
        }
        // The listeners are attached after the initial setChecked calls, so setting the starting
        // state does not fire them. After that, every toggle maps checked to "0" and unchecked to
        // "1".
        sw_setcomment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    //能评论
                    changeCommment = "0";
                } else {
                    //不能评论
                    changeCommment = "1";
                }
            }
        });
        sw_setturnsopnse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    //能转发
                    changeTurn = "0";
                } else {
                    //不能转发
                    changeTurn = "1";
                }
            }
        });
    }

    //更改评论转发权限
    private void ChangePurviewRequest(String upkId, String mpkId, String canComment, String canTurn) {
        // Sends the user id, post id and both flags as named parameters, together with the user
        // token. The response is handled in the callbacks below.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        params.add(new OkHttpUtils.Param("canComment", canComment));
        params.add(new OkHttpUtils.Param("canTurn", canTurn));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/changeCommentStatus", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Code 0 means the change was accepted.
                    if (code == 0) {
                        // 成功
                        Toast.makeText(PostPurviewSetActivity.this, getResources().getString(R.string.text_changesuccess), Toast.LENGTH_LONG).show();
                        // finish() only schedules the close, so the lines below still run. They
                        // copy the new flags into the in-memory post and put its JSON into a
                        // ContentValues under "post_content".
                        PostPurviewSetActivity.this.finish();
                        //更新帖子的权限
                        myPostContent.setCanComment(changeCommment);
                        myPostContent.setCanTurn(changeTurn);
                        ContentValues values = new ContentValues();
                        values.put("post_content", new Gson().toJson(myPostContent));
                    } else if (code == 1004) {
                        // 用户点过赞
                        Toast.makeText(PostPurviewSetActivity.this, getResources().getString(R.string.text_lauded), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        // 内部错误/参数错误
                        String errorMsg = jsonObject.getString("error");
                        if (errorMsg.isEmpty()) {
                            Toast.makeText(PostPurviewSetActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostPurviewSetActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        // 用户token错误
                        String errorMsg = jsonObject.getString("error");
                        Toast.makeText(PostPurviewSetActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        // A token error shows the server's message and then calls LogoutAndLogin
                        // on the application.
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PostPurviewSetActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // Any other code shows the server's error text, or the generic
                        // parameter-error message when that text is empty.
                        String errorMsg = jsonObject.getString("error");
                        if (errorMsg.isEmpty()) {
                            Toast.makeText(PostPurviewSetActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PostPurviewSetActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A body that cannot be parsed is only logged. The dialog was already
                    // dismissed at the top of onSuccess, and no message is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a network failure the dialog is dismissed, a request-failed message is shown,
                // and the page stays open.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(PostPurviewSetActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

}
