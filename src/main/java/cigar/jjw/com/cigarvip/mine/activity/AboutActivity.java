/*
 * Shows the app name and version, links to the protocol and privacy pages, an explanation screen,
 * an external app link and a manual update check. setRootView inflates the layout and binds
 * everything in initView, and initWidght sets the title and back button. The update row shows a
 * loading dialog and calls getNewVersionRequest, which posts the installed version name and
 * answers with a dialog or a toast depending on the returned code.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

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
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

    private TextView tv_protocol;
    private TextView tv_privacy;
    private ImageView img_appicon;
    private TextView tv_appname;
    private TextView tv_appversion;
    private RelativeLayout relative_update;
    private RelativeLayout relate_explain;

    /**
     * Source of the explain-info URLs, and of LogoutAndLogin for code -3.
     */
    private CigarApplication cigarApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        // The layout must be set before initView, since initView looks up every view by id.
        super.setRootView();
        setContentView(R.layout.activity_about);
        cigarApplication = (CigarApplication) getApplication();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_about));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void initView() {
        tv_protocol = findViewById(R.id.tv_protocol);
        tv_privacy = findViewById(R.id.tv_privacy);
        img_appicon = findViewById(R.id.img_appicon);
        tv_appname = findViewById(R.id.tv_appname);
        tv_appversion = findViewById(R.id.tv_appversion);

        tv_appname.setText(CigarApplication.getAppName(AboutActivity.this));
        // The label is the text_thisversion string followed directly by the version name, with no
        // separator added here.
        tv_appversion.setText(getResources().getString(R.string.text_thisversion) + CigarApplication.getVersionName(AboutActivity.this));

        // Protocol and privacy both open WebViewActivity with a URL read from explain info at
        // click time, and a missing key sends a null url extra.
        tv_protocol.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("url", cigarApplication.getExplainInfo().getString("protocol", null));
                startActivity(intent);
            }
        });

        tv_privacy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("url", cigarApplication.getExplainInfo().getString("privacy", null));
                startActivity(intent);
            }
        });

        relative_update = findViewById(R.id.relative_update);
        relative_update.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                //请求网络查看最新版本
                LoadingDialog.LoadingShow(AboutActivity.this);
                // The same version name shown in tv_appversion is the one sent, so the server
                // compares against what the user sees.
                String nowVersionName = CigarApplication.getVersionName(AboutActivity.this);
                getNewVersionRequest(nowVersionName);
            }
        });

        relate_explain = findViewById(R.id.relate_explain);
        relate_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, APPExplainActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout relativeLayout = findViewById(R.id.relate_openhuihui);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a custom-scheme URI leaves it to the system to find a handler.
                // When no installed app handles it, startActivity throws
                // ActivityNotFoundException, which is caught and only printed, so the tap does
                // nothing visible.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("huihui://welcome.app?key=gameContent&PkId=5f4a165aeb05457aa89052cbe0f5ba78"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查看最新版本
     */
    private void getNewVersionRequest(String nowVersionName) {
        OkHttpUtils.Param param1 = new OkHttpUtils.Param("versionOld", nowVersionName);
        List<OkHttpUtils.Param> list_param = new ArrayList<>();
        list_param.add(param1);
        // Sent with the fixed token "0" instead of the signed-in user's token, with the installed
        // version under "versionOld".
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "set/queryNewVersion", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Closed first, so the loading dialog disappears whatever the code is and even
                // when parsing fails.
                LoadingDialog.LoadingDismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    Log.d("MainActivity", "----------获取上传的版本类型---------" + response);
                    if (code == 0) {
                        //版本已经是最新的。
                        new AlertDialog.Builder(AboutActivity.this).setTitle(getResources().getString(R.string.dialog_tip)).setMessage("当前已经是最新版本")
                                .setPositiveButton(getResources().getString(R.string.text_confirm), null).show();
                    } else if (code == 3001) {
                        // Code 3001 only tells the user to update from the app store; no download
                        // or link is started here.
                        new AlertDialog.Builder(AboutActivity.this).setTitle(getResources().getString(R.string.dialog_tip)).setMessage("请前往应用商店下载最新版本！")
                                .setPositiveButton(getResources().getString(R.string.text_confirm), null).show();
                    } else if (code == -1) {
                        Toast.makeText(AboutActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == 1001) {
                        Toast.makeText(AboutActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        // getString throws JSONException when "error" is missing, which skips both
                        // the toast and LogoutAndLogin, and the exception is only printed.
                        String error = jsonObject.getString("error");
                        Toast.makeText(AboutActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failure only closes the loading dialog and shows no message.
                LoadingDialog.LoadingDismiss();
            }
        }, list_param);
    }
}
