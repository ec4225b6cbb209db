/*
 * Shows a user's cigar box from "cigar/queryCollect" and opens MyCigarBoxDetailActivity when a row
 * is tapped. It also shares the box to WeChat, QQ or Qzone. setRootView loads the first page for
 * the "upkId" extra, and onRestart reloads it for the signed-in user's pkId. Sharing takes two
 * steps that share the fields at the end of the class. getPicAndShare stores the target and text
 * and asks CigarShareUtil for a deep link. getShareUrl then reads that link and dispatches on
 * shareTo. The WeChat helper is registered in initView and unregistered in onPause.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.SharePopDialog;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.adapter.MyCigarBoxAdapter;
import cigar.jjw.com.cigarvip.mine.bean.MyCigarBoxBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCigarBoxActivity extends BaseActivity {

    private CigarApplication cigarApplication;
    /**
     * Taken from the application once. It supplies the request token, the nickname for the share
     * title, and the ids passed to the detail screen and to onRestart.
     */
    private UserBean.UserInfo mUserInfo;

    private RecyclerView recycle_mycigar;
    private MyCigarBoxBean myCigarBoxbean;
    private MyCigarBoxAdapter myCigarBoxAdapter;

    /**
     * Only read in this class, so every request asks for page 0 with 20 rows, both sent as
     * strings.
     */
    private int size = 20;
    private int page = 0;

    private TextView tv_cigarboxnull;

    /**
     * Used only for the first load in setRootView. Later reloads use mUserInfo's pkId instead.
     */
    private String upkId = "";

    @Override
    public void onDestroy() {
        wxShare = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_cigar_box);

        cigarApplication = (CigarApplication) getApplication();
        // Built before the share flow is used. getPicAndShare and getShareUrl both go through this
        // instance, which keeps the deep link between the two calls.
        shareUtil = new CigarShareUtil(this, "MyCigarBoxActivity", cigarApplication);
        mUserInfo = cigarApplication.getUserInfo();

        myCigarBoxbean = new MyCigarBoxBean();

        tv_cigarboxnull = findViewById(R.id.tv_cigarboxnull);
        // Hidden until a successful reply shows whether the box is empty.
        tv_cigarboxnull.setVisibility(View.GONE);

        upkId = getIntent().getStringExtra("upkId");

        LoadingDialog.LoadingShow(this);
        // Posted before initView builds myCigarBoxAdapter. onSuccess calls replaceData on it, so
        // it relies on the reply arriving after initView has run.
        getMyCigarListRequest(upkId, size + "", page + "");

        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_mycigarbox));
        setTitleBack(true, 0);
        setTitleRightText(getResources().getString(R.string.dialog_share));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.title_rightTv) {
            // The share dialog opens only when isFastClick returns false, so rapid taps do not
            // stack several dialogs.
            if (!OnMultiClickListener.isFastClick()){
                SharePopDialog dialog = new SharePopDialog(this, 0, SharePopDialog.ShareMyCigarBox);
                dialog.showDialog(this);
            }
        }
    }

    public void initView() {

        // Registered here once, from setRootView. The listener turns WeChat results into success,
        // cancel or failure toasts.
        wxShare = new WXShare(this);
        wxShare.register();

        wxShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(MyCigarBoxActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(MyCigarBoxActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(MyCigarBoxActivity.this, getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
            }
        });

        recycle_mycigar = findViewById(R.id.recycle_mycigar);
        // Begins on the empty bean's list and is filled by replaceData when the reply arrives.
        myCigarBoxAdapter = new MyCigarBoxAdapter(R.layout.item_mycigarbox, myCigarBoxbean.getData());
        recycle_mycigar.setAdapter(myCigarBoxAdapter);
        recycle_mycigar.addItemDecoration(new SpaceItemDecoration(10, 0, 10, 0));
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this);
        recycle_mycigar.setLayoutManager(recyclerLayoutManager);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myCigarBoxAdapter.notifyDataSetChanged();

        myCigarBoxAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyCigarBoxActivity.this, MyCigarBoxDetailActivity.class);
                Gson gson = new Gson();
                // The row's pkId identifies the cigar. The user id and nickname come from the
                // signed-in user, not from the upkId extra.
                intent.putExtra("cPkid", myCigarBoxbean.getData().get(position).getPkId());
                intent.putExtra("uPkid", mUserInfo.getPkId());
                intent.putExtra("boxUserName", mUserInfo.getNickName());
                startActivity(intent);
            }
        });


    }

    private void getMyCigarListRequest(String upkId, String size, String page) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("size", size));
        params.add(new OkHttpUtils.Param("page", page));

        // Uses the token from mUserInfo. The loading dialog is dismissed on both success and
        // failure.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/queryCollect", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("myFansList", "-----我的雪茄盒列表返回-----" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        // Wraps the array for MyCigarBoxBean's "data" property. For example,
                        // [{...}] becomes {"data":[{...}]}.
                        String newData = "{\"data\":" + data + "}";
                        Log.d("myFansList", "-----我的雪茄盒列表返回1-----" + newData);

                        // Replaces the bean that getPicAndShare and the item listener read,
                        // keeping both in step with the rows shown.
                        myCigarBoxbean = new Gson().fromJson(newData, MyCigarBoxBean.class);
                        // The rows always follow the reply; an empty one also shows the
                        // placeholder.
                        myCigarBoxAdapter.replaceData(myCigarBoxbean.getData());
                        if (myCigarBoxbean.getData().size() > 0) {
                            tv_cigarboxnull.setVisibility(View.GONE);
                        } else {
                            tv_cigarboxnull.setVisibility(View.VISIBLE);
                        }

                    } else if (code == -1) {
                        // Unlike the address screen, -1 always shows the generic parameter error
                        // rather than the server's text. Codes with no branch show nothing.
                        Toast.makeText(MyCigarBoxActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(MyCigarBoxActivity.this, error, Toast.LENGTH_LONG).show();
                        // A -3 reply shows the error and sends the user through LogoutAndLogin.
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(MyCigarBoxActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. The list and placeholder keep their
                    // previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(MyCigarBoxActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    public void addCigar(View view) {
        // Opens AddCigarToMyBoxActivity. When the user returns, onRestart reloads the list, so a
        // newly added cigar appears.
        Intent intent = new Intent(MyCigarBoxActivity.this, AddCigarToMyBoxActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LoadingDialog.LoadingShow(this);
        // Reloads with the signed-in user's pkId rather than upkId, and shows the dialog again
        // until the reply comes back.
        getMyCigarListRequest(mUserInfo.getPkId(), size + "", page + "");
    }

    /**
     * State shared between getPicAndShare and getShareUrl. shareTo stays -1 until getPicAndShare
     * sets it, and in that case getShareUrl does nothing.
     */
    private CigarShareUtil shareUtil;
    WXShare wxShare;
    public String deepLink = "";
    public String shareTitle = "";
    public String shareContext = "";
    public int shareTo = -1;

    /**
     * Needs at least one entry. The deep link is built from the first item's pkId, and with an
     * empty list nothing is shared. The title and summary are stored for getShareUrl.
     */
    public void getPicAndShare(int shareTo) {
        if (myCigarBoxbean.getData().isEmpty()) {
            return;
        }
        this.shareTo = shareTo;

        // The box size is formatted into the summary as a string. For example, three entries put
        // "3" into the text_tosharecigarboxnum pattern.
        shareTitle = String.format(getResources().getString(R.string.text_tosharecigarbox), mUserInfo.getNickName());
        shareContext = String.format(getResources().getString(R.string.text_tosharecigarboxnum), myCigarBoxbean.getData().size()+"");
        shareUtil.shareDeepLink("cigarboxContent", myCigarBoxbean.getData().get(0).getPkId());
    }


    /**
     * Reads the deep link that shareUtil now holds and sends the stored title and summary to the
     * chosen target. 1 calls shareContextUrl with 1 and 2 calls it with 0. 3 goes to QQ and 4 to
     * Qzone. 0 and any other value share nothing.
     */
    public void getShareUrl() {
        deepLink = shareUtil.getDeepLinkUrl();
        switch (shareTo) {
            case 0:
                break;
            case 1:
                WXShare.shareContextUrl(1, this, deepLink, shareTitle, shareContext);
                break;
            case 2:
                WXShare.shareContextUrl(0, this, deepLink, shareTitle, shareContext);
                break;
            case 3:
                shareToQQ();
                break;
            case 4:
                shareToQzone();
                break;
            default:
                break;
        }
    }

    /**
     * Every callback is empty, so a listener built on it reports nothing unless a method is
     * overridden. doShareToQQ overrides only onComplete, which means errors and cancels pass
     * silently.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * The title, summary and target URL come from the stored share fields. The image URL and app
     * name are read from the application's share preferences under "imageUrl" and "title".
     */
    private void shareToQQ() {
        Bundle params = new Bundle();

        SharedPreferences shareInfo = cigarApplication.getShareInfo();
        shareInfo.getString("targetUrl", null);
        String appName = shareInfo.getString("title", null);
        String imageUrl = shareInfo.getString("imageUrl", null);

        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        // Hides the Qzone option in the QQ share. This flag is the only difference from
        // shareToQzone.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);

        doShareToQQ(params);
    }

    private void shareToQzone() {
        Bundle params = new Bundle();

        SharedPreferences shareInfo = cigarApplication.getShareInfo();
        shareInfo.getString("targetUrl", null);
        String appName = shareInfo.getString("title", null);
        String imageUrl = shareInfo.getString("imageUrl", null);

        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        // Asks QQ to open Qzone automatically. The rest of the bundle matches shareToQQ.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);

        doShareToQQ(params);
    }

    private void doShareToQQ(Bundle params) {
        // Uses the application's static Tencent instance and shows a toast only when the share
        // completes.
        CigarApplication.mTencent.shareToQQ(this, params, new BaseUiListener() {

            @Override
            public void onComplete(Object response) {
                super.onComplete(response);
                Toast.makeText(MyCigarBoxActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CigarApplication.mTencent != null) {
            // Passes activity results on to the Tencent instance, which handles the result
            // returned from a QQ share.
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the WeChat helper on every pause. It is registered only once, in initView.
        wxShare.unregister();
    }
}
