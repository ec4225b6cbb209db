/*
 * Lets a manager turn down a user's judge application by ticking preset reasons, typing one, or
 * both, then posting the decision to the server. setRootView parses the applicant from the
 * userData intent extra as JSON and builds the views. Each reason check box adds or removes its
 * label text in list_reportType. publishRefuse checks that some reason was given and joins the
 * labels and free text into one remark. It sends the remark with disposeType "1" through
 * disposeJudgeApplyRequest, whose response only produces a toast.
 */
package cigar.jjw.com.cigarvip.manager.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgeRefuseActivity extends BaseActivity {

    private CigarApplication cigarApplication;
    private EditText et_reportcontent;
    private String userData = "";
    private static int listType = 0;


    /**
     * Holds label texts in the order the boxes were checked; unchecking a box removes the first
     * equal entry.
     */
    private List<String> list_reportType = new ArrayList<String>();      //存储选中的类型
    private CheckBox cb_0, cb_1, cb_2, cb_3, cb_4, cb_5, cb_6, cb_7;
    private String reportType;
    private UserBean.UserInfo applyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_manager_refuse);
        cigarApplication = (CigarApplication) getApplication();
        // Falls back to 0 when the intent has no such extra.
        listType = getIntent().getIntExtra("listType", 0);
        applyUser = new UserBean.UserInfo();
        userData = getIntent().getStringExtra("userData");
        // publishRefuse reads the pkId of whatever Gson parses here, so the userData extra must
        // carry a UserInfo JSON object.
        applyUser = new Gson().fromJson(userData, UserBean.UserInfo.class);
        // Called right after setContentView so that findViewById can resolve the views.
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_report));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

        }
    }

    private void initView() {
        et_reportcontent = (EditText) findViewById(R.id.et_reportcontent);

        // Only boxes 1 to 5 are looked up and given listeners.
        cb_1 = (CheckBox) findViewById(R.id.cb_1);
        cb_2 = (CheckBox) findViewById(R.id.cb_2);
        cb_3 = (CheckBox) findViewById(R.id.cb_3);
        cb_4 = (CheckBox) findViewById(R.id.cb_4);
        cb_5 = (CheckBox) findViewById(R.id.cb_5);

        TextView tv_1 = (TextView) findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) findViewById(R.id.tv_3);
        TextView tv_4 = (TextView) findViewById(R.id.tv_4);
        TextView tv_5 = (TextView) findViewById(R.id.tv_5);


        cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The label's current text is what gets stored, so the submitted reason follows
                // whatever the TextView shows.
                if (b) {  //复选框选中，加到集合里
                    list_reportType.add(tv_1.getText().toString());
                } else {
                    list_reportType.remove(tv_1.getText().toString());
                }

            }
        });

        cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {  //复选框选中，加到集合里
                    list_reportType.add(tv_2.getText().toString());
                } else {
                    list_reportType.remove(tv_2.getText().toString());
                }

            }
        });

        cb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {  //复选框选中，加到集合里
                    list_reportType.add(tv_3.getText().toString());
                } else {
                    list_reportType.remove(tv_3.getText().toString());
                }

            }
        });

        cb_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {  //复选框选中，加到集合里
                    list_reportType.add(tv_4.getText().toString());
                } else {
                    list_reportType.remove(tv_4.getText().toString());
                }

            }
        });

        cb_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {  //复选框选中，加到集合里
                    list_reportType.add(tv_5.getText().toString());
                } else {
                    list_reportType.remove(tv_5.getText().toString());
                }

            }
        });
    }


    /**
     * It has the signature that a layout's android:onClick attribute needs; nothing in this class
     * calls it.
     */
    public void publishRefuse(View view) {
        String content = et_reportcontent.getText().toString();

        // Blocks submission only when no box is checked and the typed text is empty; text made
        // only of spaces counts as content.
        if (list_reportType.size() <= 0 && content.isEmpty()) {
            Toast.makeText(JudgeRefuseActivity.this, "至少选择一种原因", Toast.LENGTH_LONG).show();
        } else {
            reportType = list_reportType.toString();
            // The list's toString adds brackets and comma separators. Boxes labelled A then C plus
            // the text "late" give "[A, C]  late"; the text alone gives "[]  late".
            String remark =   reportType + "  " + et_reportcontent.getText().toString();
            String applyUpkId = applyUser.getPkId();
            Log.d("sdasdef","------reportType----"+reportType);

            LoadingDialog.LoadingShow(JudgeRefuseActivity.this);
            // The current user goes out as the operator and the applicant as the target. Passing
            // "1" is what makes the request include the remark.
            disposeJudgeApplyRequest(cigarApplication.getUserPkId(), applyUpkId,"1",remark);
        }
    }


    private void disposeJudgeApplyRequest(String opupkId, String upkId,String disposeType,String remark) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("opupkId", opupkId));
        params.add(new OkHttpUtils.Param("disposeType", disposeType));
        // The remark is attached only for disposeType "1"; any other value posts just the two ids
        // and the type.
        if (disposeType.equals("1")){
            params.add(new OkHttpUtils.Param("remark", remark));
        }

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "manager/disposeApplyJudge",cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog opened in publishRefuse is closed first in both callbacks.
                LoadingDialog.LoadingDismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    Log.d("myFansList", "-----处理返回-----" + response);
                    // Code -1 and any unlisted code show the server's error text, or a generic
                    // parameter message when it is empty. Code -3 shows the error and forces a new
                    // login, and 1001 shows the user-not-found string.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // Success only shows a toast; the activity stays open with the form as it
                        // was.
                        Toast.makeText(JudgeRefuseActivity.this, "处理成功！",
                                Toast.LENGTH_LONG).show();
                    } else if (code == -1) {    //传值错误
                        String content = jsonObject.getString("error");
                        if (content.isEmpty()) {
                            Toast.makeText(JudgeRefuseActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(JudgeRefuseActivity.this, content, Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3) {
                        String content = jsonObject.getString("error");
                        Toast.makeText(JudgeRefuseActivity.this, content, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(JudgeRefuseActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String content = jsonObject.getString("error");
                        if (content.isEmpty()) {
                            Toast.makeText(JudgeRefuseActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(JudgeRefuseActivity.this, content, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, and no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(JudgeRefuseActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }


}
