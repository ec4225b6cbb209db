/*
 * Lets the signed-in user set an account name: the input is checked against a pattern locally,
 * then posted with the user's pkId to the server's user/accountBind endpoint. A success response
 * replaces the application's stored user info and moves on to PersonalDataActivity. Leaving
 * through the title back button with text entered asks whether to save, and confirming runs the
 * same submit path as the submit button.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MineSetAccountActivity extends BaseActivity{

    private EditText et_inputaccount;
    private CigarApplication cigarApplication;

    /**
     * Filled in initView from the application's stored user pkId and sent with every bind request.
     */
    public String pkId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_mine_set_account);
        cigarApplication = (CigarApplication) getApplication();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.login_account));
        setTitleBack(true, 0);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            // Only a non-empty field triggers the save prompt; an empty one closes the screen at
            // once.
            if (et_inputaccount.getText().length() >0) {
                new AlertDialog.Builder(MineSetAccountActivity.this).setTitle(R.string.dialog_tip).setMessage(R.string.dialog_issave).
                        setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Confirm runs the normal submit with a null view, which
                                // onClickSuccess does not read, so a bad or empty input still
                                // shows its toast and the screen stays open.
                                onClickSuccess(null);
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).show();
            } else {
                finish();
            }
        }
    }

    public void onClickBack(View view) {
        finish();
    }

    /**
     * Empty input and input failing the pattern each show their own toast; only valid input shows
     * the loading dialog and sends the request.
     */
    public void onClickSuccess(View view) {
        String inputAccount = et_inputaccount.getText().toString();
        if (!TextUtils.isEmpty(inputAccount)) {
            if (isAccountRegex(inputAccount)) {
                // Both network callbacks dismiss this dialog, so every request that starts here
                // also closes it.
                LoadingDialog.LoadingShow(this);
                InputAccountRequest(inputAccount, pkId);
            } else {
                Toast.makeText(this, getResources().getString(R.string.text_inputstriswrong), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_accountnotnull), Toast.LENGTH_LONG).show();
        }
    }


    private void initView() {
        et_inputaccount = (EditText) findViewById(R.id.et_inputaccount);
        pkId = cigarApplication.getUserPkId();
    }
    /*
     *  正则表达式判断用户名格式
     * */
    private boolean isAccountRegex(String inputAccount) {
        // Six to fifteen letters, digits or underscores: "user_01" passes, "abc12" is too short,
        // and "abc-123" fails because of the hyphen.
        String regexs = "^[A-Za-z0-9_]{6,15}$";
        return Pattern.matches(regexs, inputAccount);
    }


    /*
     * 输入账号的请求
     * */
    private void InputAccountRequest(String inputAccount, String pkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("account", inputAccount));
        params.add(new OkHttpUtils.Param("pkId", pkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/accountBind", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    Log.d("dsdsds", "----------设置账号---------" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Code 0 is success and -1, 1001 and 1002 each get a toast; any other code
                    // ends silently with the loading dialog already closed.
                    int code = jsonObject.getInt("code");
                    if (code == 0){
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        // The "data" field is parsed with Gson into UserBean.UserInfo and replaces
                        // the application's stored user before the next screen opens.
                        UserBean.UserInfo userInfoBean = gson.fromJson(data, UserBean.UserInfo.class);
                        cigarApplication.setUserInfo(userInfoBean);
                        Intent intent = new Intent(MineSetAccountActivity.this, PersonalDataActivity.class);
                        // PersonalDataActivity gets "MainActivity" under "fromActivityName", and
                        // finish removes this screen from the back stack.
                        intent.putExtra("fromActivityName", "MainActivity");
                        startActivity(intent);
                        finish();
                    } else if (code == -1) {
                        // This message ends with the numeric code, so it reads as the failure text
                        // followed by -1.
                        Toast.makeText(MineSetAccountActivity.this, getResources().getString(R.string.text_datasenddefailed) + code, Toast.LENGTH_LONG).show();
                    } else if (code == 1002) {
                        Toast.makeText(MineSetAccountActivity.this, getResources().getString(R.string.text_accountisin), Toast.LENGTH_LONG).show();
                    } else if (code == 1001) {
                        Toast.makeText(MineSetAccountActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON or lacks "code" only prints a stack trace;
                    // no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network failure closes the loading dialog and shows a short toast, leaving the
                // input in place for another try.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(MineSetAccountActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }


}
