/*
 * Shows one saved cigar-box record for the logged-in user and lets the owner delete or edit it and
 * anyone share it to WeChat or QQ. The path runs setRootView to loadEntry, which posts the record
 * id to queryCollectDetail; on code 0 the reply is parsed into myCigarBoxInfo and initView binds
 * the views and calls initUserCigarData to fill them. Every binding, click handler and share
 * builder reads myCigarBoxInfo, so none of them can run before that request succeeds. Sharing
 * takes two calls: getPicAndShare stores the target and texts and asks shareUtil for a deep link,
 * then getShareUrl reads that link and dispatches on shareTo. Returning from the edit screen with
 * result 101 repeats the detail request and rebinds everything.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.homepage.activity.MainPageBigPictureActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.MainBigPictureImageSize;
import cigar.jjw.com.cigarvip.homepage.util.MultiImageView;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.SharePopDialog;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.adapter.MyCigarBoxAdapter;
import cigar.jjw.com.cigarvip.mine.adapter.MyCigarBoxDetailImgAdapter;
import cigar.jjw.com.cigarvip.mine.bean.MyCigarBoxBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import com.tencent.connect.share.QQShare;
import org.json.JSONObject;

public class MyCigarBoxDetailActivity extends BaseActivity {

    private SwipeRefreshLayout mycigarinfo_srl;
    private NestedScrollView mycigarinfo_nsv;
    private TextView tv_sigarbrandname, tv_mycigardetailtime;
    private TextView tv_sigarbrandname2, et_mycigardetailbatching, et_mycigardetailstory, tv_usercigarnum, tv_usercigarname, tv_usercigarename, tv_usercigartime;
    private ImageView  img_cigarbrandpic,  img_usercigar;
    private RecyclerView recycler_mycigar;
    private RelativeLayout relative_cigar, relative_mycigarbox;
    private CigarApplication cigarApplication;
    /**
     * cPkId is the record id from the "cPkid" extra and stays null until a logged-in loadEntry
     * reads it, which onRestart uses as its "not loaded yet" test; uPkId is the record owner's id,
     * compared with the logged-in user's pkId to decide whether the delete and edit bar is shown;
     * boxUserName fills the share title.
     */
    private String cPkId, uPkId, boxUserName;
    private int sizeNum = 20, page = 0;
    private List<MyCigarBoxBean.MyCigarInfo> myCigarBoxBeans = new ArrayList<>();
    private MyCigarBoxBean myCigarBoxbean;
    private MyCigarBoxAdapter adapter;
    private int selectPosition = 0;
    private UserBean.UserInfo mUserInfo;
    private  Button tv_mycigardetailsdelete, tv_mycigardetailschange;
    /**
     * Holds the parsed record. It is null until the detail request returns code 0, and it is
     * replaced on each reload. getPicAndShare checks for null; the other readers run only after a
     * successful load.
     */
    private  MyCigarBoxBean.MyCigarInfo myCigarBoxInfo;

    //分享控制类
    public String deepLink = "";
    public String shareTitle = "";
    public String shareContext = "";
    /**
     * 1 to 4 pick WeChat moments, a WeChat contact, QQ or Qzone in getShareUrl; -1 or any other
     * value makes getShareUrl share nothing.
     */
    public int shareTo = -1;
    private CigarShareUtil shareUtil;
    private WXShare mWXShare;

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        // The layout must be set before loadEntry because the response callback looks the views up
        // with findViewById; the views are not bound here but only in initView once data has
        // arrived.
        setContentView(R.layout.activity_mycigarbox_detail);
        cigarApplication = (CigarApplication) getApplication();
        shareUtil = new CigarShareUtil(this, "MyCigarBoxDetailActivity", cigarApplication);
        // Read once here and again in onRestart; its token is sent with every request and its pkId
        // decides ownership in initUserCigarData.
        mUserInfo = cigarApplication.getUserInfo();
        loadEntry();
    }

    private void loadEntry() {
        // Extras are read and the detail request is sent only when logged in. Otherwise the login
        // screen is started, the ids stay null and onRestart comes back here.
        if (cigarApplication.getIsLogin()) {
            cPkId = getIntent().getStringExtra("cPkid");
            uPkId = getIntent().getStringExtra("uPkid");
            boxUserName = getIntent().getStringExtra("boxUserName");
            // Both callbacks of the detail request dismiss this dialog, so it closes on success,
            // on a server error code and on a network failure.
            LoadingDialog.LoadingShow(this);
            myCigarCollectDetailRequest(cPkId);
        } else {
            Intent toLogin = new Intent(this, LoginActivity.class);
            toLogin.putExtra("fromActivity", "MyCigarBoxDetailActivity");
            startActivity(toLogin);
        }
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_mycigardetail));
        setTitleBack(true, 0);
        // The right-hand title text acts as the share button; its taps arrive in onClick under
        // R.id.title_rightTv.
        setTitleRightText(getResources().getString(R.string.dialog_share));

    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.title_back) {
            finish();
        }else if (v.getId() == R.id.title_rightTv){
            // isFastClick filters out repeated taps so a double tap does not open two share
            // dialogs.
            if ( !OnMultiClickListener.isFastClick()){
                SharePopDialog sharePopDialog = new SharePopDialog(MyCigarBoxDetailActivity.this,0, SharePopDialog.ShareMyCigar);
                sharePopDialog.showDialog(MyCigarBoxDetailActivity.this);
            }
        }
    }

    /**
     * Runs from the detail callback on each successful load, including reloads after an edit, so
     * the WeChat listener and all click listeners are set again every time.
     */
    private void initView() {
        mycigarinfo_srl = findViewById(R.id.mycigarinfo_srl);
        // Pull-to-refresh is turned off; the layout only wraps the scroll view, and reloading
        // happens through onActivityResult instead.
        mycigarinfo_srl.setEnabled(false);
        mycigarinfo_nsv = findViewById(R.id.mycigarinfo_nsv);

        mWXShare = new WXShare(this);
        // Registration happens only when a record loads, while onPause calls the static
        // WXShare.unregister; the listener below turns WeChat share results into toasts.
        mWXShare.register();
        mWXShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(MyCigarBoxDetailActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(MyCigarBoxDetailActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String errMsg) {
                Toast.makeText(MyCigarBoxDetailActivity.this, getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
            }
        });

        relative_cigar = findViewById(R.id.relative_cigar);
        tv_sigarbrandname = findViewById(R.id.tv_sigarbrandname);
        tv_sigarbrandname2 = findViewById(R.id.tv_sigarbrandname2);
        img_cigarbrandpic = findViewById(R.id.img_cigarbrandpic);
        tv_mycigardetailtime = findViewById(R.id.tv_mycigardetailtime);
        et_mycigardetailbatching = findViewById(R.id.et_mycigardetailbatching);
        et_mycigardetailstory = findViewById(R.id.et_mycigardetailstory);

        relative_mycigarbox = findViewById(R.id.relative_mycigarbox);
        tv_usercigarnum = findViewById(R.id.tv_usercigarnum);
        img_usercigar = findViewById(R.id.img_usercigar);
        tv_usercigarname = findViewById(R.id.tv_usercigarname);
        tv_usercigarename = findViewById(R.id.tv_usercigarename);
        tv_usercigartime = findViewById(R.id.tv_usercigartime);
        recycler_mycigar = findViewById(R.id.recycler_mycigar);
        // All views are found before this call because initUserCigarData writes into them straight
        // away.
        initUserCigarData();
    }

    /**
     * Posts the user id, page size and page number (all as strings) to queryCollect and, on
     * success, replaces myCigarBoxBeans with the returned list.
     */
    private void getMyCigarListRequest(String upkId, String size, String page) {

        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId", upkId));
        paramList.add(new OkHttpUtils.Param("size", size));
        paramList.add(new OkHttpUtils.Param("page", page));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/queryCollect", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("myFansList", "-----我的雪茄盒列表返回-----" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data_str = jsonObject.getString("data");
                        // The server returns a bare array under "data", so it is wrapped in an
                        // object to match MyCigarBoxBean; for example data [{...},{...}] becomes
                        // {"data":[{...},{...}]}, and Gson then maps the two elements into
                        // getData().
                        String newData = "{\"data\":" + data_str + "}";
                        Log.d("myFansList", "-----我的雪茄盒列表返回1-----" + newData);
                        myCigarBoxbean = new MyCigarBoxBean();
                        myCigarBoxbean = new Gson().fromJson(newData, MyCigarBoxBean.class);
                        // A non-empty list replaces the held list and rebinds the views; an empty
                        // list hides both sections and shows a dialog whose confirm button closes
                        // the screen.
                        if (myCigarBoxbean.getData().size() > 0) {
                            myCigarBoxBeans.clear();
                            myCigarBoxBeans.addAll(myCigarBoxbean.getData());
                            initUserCigarData();
                        } else {
                            relative_mycigarbox.setVisibility(View.GONE);
                            relative_cigar.setVisibility(View.GONE);
                            Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            new AlertDialog.Builder(MyCigarBoxDetailActivity.this)
                                    .setTitle(MyCigarBoxDetailActivity.this.getResources().getString(R.string.dialog_tip))
                                    .setMessage(MyCigarBoxDetailActivity.this.getResources().getString(R.string.text_nocigarcollection))
                                    .setPositiveButton(MyCigarBoxDetailActivity.this.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                        }
                                    }).show();
                            Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.text_nocigarcollection), Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1013) {
                        String errorStr = jsonObject.getString("error");
                        // A non-empty error is shown in a dialog; an empty one toasts the generic parameter error.
                        if (!errorStr.isEmpty()) {
                            new AlertDialog.Builder(MyCigarBoxDetailActivity.this)
                                    .setTitle(MyCigarBoxDetailActivity.this.getResources().getString(R.string.dialog_tip))
                                    .setMessage(errorStr)
                                    .setPositiveButton(MyCigarBoxDetailActivity.this.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                        }
                                    }).show();

                        } else {
                            Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            finish();
                        }

                    } else if (code == -1) {
                        Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String errorStr = jsonObject.getString("error");
                        Toast.makeText(MyCigarBoxDetailActivity.this, errorStr, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String errorStr = jsonObject.getString("error");
                        if (errorStr.isEmpty()) {
                            Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyCigarBoxDetailActivity.this, errorStr, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramList);
    }

    private void initUserCigarData() {
        LinearLayout linear_mycigarboxbottom = findViewById(R.id.linear_mycigarboxbottom);
        // The delete and edit bar is shown only when the record's owner id from the intent equals
        // the logged-in user's pkId, so visitors see the record read-only.
        if ( !uPkId.equals(mUserInfo.getPkId())){
            linear_mycigarboxbottom.setVisibility(View.GONE);
        }
        else {
            linear_mycigarboxbottom.setVisibility(View.VISIBLE);
        }

        tv_mycigardetailsdelete = findViewById(R.id.tv_mycigardetailsdelete);
        tv_mycigardetailschange = findViewById(R.id.tv_mycigardetailschange);
        // Delete sends the logged-in user's pkId and the record's own pkId, not the cigar's id,
        // under the key "cpkId"; a successful reply finishes the screen.
        tv_mycigardetailsdelete.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Log.d("dssdd",myCigarBoxInfo.getCpkId()+"-------删除--------"+myCigarBoxInfo.getPkId());
                myCigardetailDeteleRequest(mUserInfo.getPkId(),myCigarBoxInfo.getPkId());
            }
        });
        tv_mycigardetailschange.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View view) {

                // Edit passes the whole record as JSON under "myCigarDetail"; request code 101 has
                // to match the check in onActivityResult, which reloads only when the edit screen
                // also returns result 101.
                Intent toAddBox = new Intent(MyCigarBoxDetailActivity.this, AddCigarToMyBoxActivity.class);
                toAddBox.putExtra("fromActivity", "MyCigarBoxDetail");
                Gson gson = new Gson();
                String myCigar = gson.toJson(myCigarBoxInfo);
                toAddBox.putExtra("myCigarDetail", myCigar);
                startActivityForResult(toAddBox, 101);
            }
        });
        tv_sigarbrandname.setText(myCigarBoxInfo.getCigar().getGuanName());
        tv_sigarbrandname2.setText(myCigarBoxInfo.getCigar().getNickName());
        // This runs inside a network callback, so the activity may already be destroyed; Glide
        // refuses to start a load for a destroyed activity, and this check skips the logo in that
        // case.
        if (!isDestroy(this)) {
            Glide.with(this).load(myCigarBoxInfo.getCigar().getLogoUrl())
                    .apply(RequestOptions.bitmapTransform(new CenterInside())).into(img_cigarbrandpic);
        }
        // Tapping the cigar row opens the cigar's own detail page, passing the cigar's pkId and
        // type rather than the box record's id.
        relative_cigar.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent to_cigardetail = new Intent(MyCigarBoxDetailActivity.this, CigarDetail1Activity.class);
                to_cigardetail.putExtra("cigarDetails", "myCigarBox");
                to_cigardetail.putExtra("cpkId", myCigarBoxInfo.getCigar().getPkId());//雪茄id
                to_cigardetail.putExtra("cigarType", myCigarBoxInfo.getCigar().getCigarType());//雪茄type
                startActivity(to_cigardetail);
            }
        });
        // smokeDate holds epoch milliseconds as a decimal string, and parseLong throws on anything
        // else. The result is formatted in the device time zone, and a midnight time is cut off,
        // so "yyyy-MM-dd 00:00:00" shows as "yyyy-MM-dd" while a time such as 14:30:00 is kept.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long timeLong = Long.parseLong(myCigarBoxInfo.getSmokeDate());
        String date = formatter.format(timeLong).replace(" 00:00:00", "");
        tv_mycigardetailtime.setText(date);
        et_mycigardetailbatching.setText(myCigarBoxInfo.getBatching());

        // A remark containing "[" goes through readEmojContent, which also receives the target
        // view; any other remark is set as plain text.
        if (myCigarBoxInfo.getRemark().indexOf("[") >= 0) {
            String msg = myCigarBoxInfo.getRemark();
            et_mycigardetailstory.setText(readEmojContent(msg, MyCigarBoxDetailActivity.this, et_mycigardetailstory));
        } else {
            et_mycigardetailstory.setText(myCigarBoxInfo.getRemark());
        }

        LinearLayout linear_mycigardetailpic = findViewById(R.id.linear_mycigardetailpic);
        // The container is hidden and emptied first so a reload does not stack a second picture
        // block, and it becomes visible again only when the record has at least one photo URL.
        linear_mycigardetailpic.setVisibility(View.GONE);
        linear_mycigardetailpic.removeAllViews();
        if (myCigarBoxInfo.getCollectFileUrls() != null && myCigarBoxInfo.getCollectFileUrls().size() > 0) {
            linear_mycigardetailpic.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View pictureView = LayoutInflater.from(this).inflate(R.layout.item_postcontentpicture, null);
            pictureView.setLayoutParams(layoutParams);
            linear_mycigardetailpic.addView(pictureView);
            MultiImageView multiImageView = pictureView.findViewById(R.id.multiImagView);
            // The inflated item holds two kinds of picture view; this screen hides the
            // MultiImageView and uses the RecyclerView grid.
            multiImageView.setVisibility(View.GONE);
            RecyclerView recycler_postimg = pictureView.findViewById(R.id.recycler_postimg);
            recycler_postimg.setVisibility(View.VISIBLE);

            MyCigarBoxDetailImgAdapter pictureAdapter = new MyCigarBoxDetailImgAdapter(R.layout.item_postimage, myCigarBoxInfo.getCollectFileUrls());
            recycler_postimg.setAdapter(pictureAdapter);
            recycler_postimg.addItemDecoration(new SpaceItemDecoration(5, 5, 5, 5));
            // Photos are laid out three per row, scrolling vertically, with 5 spacing on every
            // side from the decoration, so seven photos fill rows of 3, 3 and 1.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recycler_postimg.setLayoutManager(gridLayoutManager);
            pictureAdapter.notifyDataSetChanged();
            pictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped cell's measured size, the whole record as JSON and the tapped
                    // index are handed to the big-picture viewer, which is constructed directly
                    // with this activity as its first argument.
                    MainBigPictureImageSize mainBigPictureImageSize = new MainBigPictureImageSize(view.getMeasuredWidth(),view.getMeasuredHeight());
                    Gson gson = new Gson();
                    String picStr = gson.toJson(myCigarBoxInfo);
                    new MainPageBigPictureActivity(MyCigarBoxDetailActivity.this,null,null,picStr,position,mainBigPictureImageSize);
                }
            });
        }


    }

    /**
     * Fetches one record by its id with the user's token; on code 0 it stores the record and
     * triggers all view binding through initView.
     */
    private void myCigarCollectDetailRequest(String cpkId) {

        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("cpkId", cpkId));
        Log.d("MyCigarBoxDetail","--------雪茄盒详情--------"+cpkId);
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/queryCollectDetail", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("MyCigarBoxDetail","--------雪茄盒详情回调--------"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Codes other than 0, -1, -3 and 1001 show the server's error or a generic
                    // text. A JSON parse error shows the request-failed text.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data_Str = jsonObject.getString("data");
                        Log.d("MyCigarBoxDetail","--------雪茄盒详情--------"+data_Str);
                        // "data" is parsed as a single MyCigarInfo object, unlike the list reply,
                        // which needs wrapping before Gson can read it.
                        myCigarBoxInfo = new Gson().fromJson(data_Str, MyCigarBoxBean.MyCigarInfo.class);
                        initView();
                    } else if (code == -1) {
                        Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_logintimeout), Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // optString turns a missing "error" key into an empty string, so this
                        // branch falls back to the generic text instead of throwing.
                        String errorStr = jsonObject.optString("error", "");
                        if (errorStr.isEmpty()) {
                            Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyCigarBoxDetailActivity.this, errorStr, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramList);
    }

    /**
     * Posts the owner id and record id to deleteCollect; on code 0 it toasts the server's "msg",
     * or a default text when that is empty, and closes the screen.
     */
    private void myCigardetailDeteleRequest(String upkId,String cpkId) {

        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId",upkId ));
        paramList.add(new OkHttpUtils.Param("cpkId", cpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/deleteCollect",mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String msg = jsonObject.getString("msg");
                        if (!msg.isEmpty()) {
                            Toast.makeText(MyCigarBoxDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_SHORT).show();
                        }
                        // The screen closes after any code 0 reply, whichever of the two texts was
                        // shown.
                        finish();
                    } else if (code == -1) {
                        Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        // getString throws when "error" is missing; the catch below only logs it,
                        // so in that case the logout is not reached.
                        String errorStr = jsonObject.getString("error");
                        Toast.makeText(MyCigarBoxDetailActivity.this, errorStr, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // getString throws when "error" is missing, and that is only logged, so
                        // such a reply shows no message at all.
                        String errorStr = jsonObject.getString("error");
                        if (errorStr.isEmpty()) {
                            Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyCigarBoxDetailActivity.this, errorStr, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(MyCigarBoxDetailActivity.this, MyCigarBoxDetailActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramList);
    }


    @Override
    protected void onRestart() {

        super.onRestart();
        // A null cPkId means loadEntry found the user logged out and opened the login screen
        // instead. Coming back re-reads the user info, whose token may have changed, and retries;
        // once a record has loaded, later restarts do not reload.
        if (cPkId == null) {
            mUserInfo = cigarApplication.getUserInfo();
            loadEntry();
        }
    }

    public void getPicAndShare( int sharTo) {
        this.shareTo = sharTo;
        // Nothing is shared until the record has loaded.
        if (myCigarBoxInfo == null) {
            return;
        }
        // The title is the share template filled with the box owner's name, the summary is the
        // cigar's guan name, and the deep link is requested for the record's pkId with type
        // "cigarboxContent".
        shareTitle = String.format(getResources().getString(R.string.text_tosharecigarbox), boxUserName);
        shareContext = myCigarBoxInfo.getCigar().getGuanName();

        //通过后台生成deepLink
        shareUtil.shareDeepLink("cigarboxContent", myCigarBoxInfo.getPkId());

    }

    public void getShareUrl() {

        // Reads the link that shareUtil generated after shareDeepLink. The value passed to
        // WXShare.shareContextUrl is 1 for moments and 0 for a contact, which differs from the
        // shareTo numbering.
        deepLink = shareUtil.getDeepLinkUrl(); //获取Deep Link

        switch (shareTo) {
            case 1: //微信朋友圈
                WXShare.shareContextUrl(1, this,deepLink,shareTitle,shareContext);
                break;
            case 2: //微信联系人
                WXShare.shareContextUrl(0, this,deepLink,shareTitle,shareContext);
                break;
            case 3: //QQ
                shareToQQ();
                break;
            case 4: //QQ空间
                shareToQzone();
                break;
        }

    }


    //分享给friend到Qq
    private void shareToQQ() {
        // Builds a default QQ share from the stored title, summary and deep link, with the cigar
        // logo as the image and the app name from the "title" entry of the share preferences; the
        // extra flag hides the Qzone option.
        final Bundle params = new Bundle();
        String imgUrl = myCigarBoxInfo.getCigar().getLogoUrl();
        SharedPreferences sharedPreferences = cigarApplication.getShareInfo();
        String url = sharedPreferences.getString("targetUrl", null);
        String appName = sharedPreferences.getString("title", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT); //QQ分享类型
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,  imgUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE); //隐藏QZone按钮
        doShareToQQ(params);
    }

    //分享给friend到Qq 空间
    private void shareToQzone() {

        // Uses the same parameters as shareToQQ except the extra flag, which asks QQ to open Qzone
        // automatically instead of hiding it.
        final Bundle params = new Bundle();
        String imgUrl = myCigarBoxInfo.getCigar().getLogoUrl();
        SharedPreferences sharedPreferences = cigarApplication.getShareInfo();
        String url = sharedPreferences.getString("targetUrl", null);
        String appName = sharedPreferences.getString("title", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT); //类型

        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);

        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);                 //扩展选项

        doShareToQQ(params);

    }

    //进行分享动作
    private void doShareToQQ(final Bundle params) {
        // Uses the SDK instance held statically by the application. Only completion shows a toast;
        // errors and cancels fall through to the empty BaseUiListener methods.
        CigarApplication.mTencent.shareToQQ(MyCigarBoxDetailActivity.this, params, new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                super.onComplete(response);
                Toast.makeText(MyCigarBoxDetailActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A listener with empty callbacks, so each share can override only the event it reports.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101/101 means the edit screen saved a change. The extras are read again and the detail
        // request reruns, which calls initView and redraws every view; boxUserName is not re-read.
        if (requestCode == 101 && resultCode == 101) {
            if (cigarApplication.getIsLogin()) {
                cPkId = getIntent().getStringExtra("cPkid");
                uPkId = getIntent().getStringExtra("uPkid");
                LoadingDialog.LoadingShow(this);
                myCigarCollectDetailRequest(cPkId);
            } else {
                Intent toLogin = new Intent(this, LoginActivity.class);
                toLogin.putExtra("fromActivity", "MyCigarBoxDetailActivity");
                startActivity(toLogin);
            }
        }
        // Every result, whatever its request code, is also passed to the Tencent SDK, which
        // delivers QQ share outcomes to the listener given in doShareToQQ through this call.
        if (CigarApplication.mTencent != null) {
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in initView; it runs on every pause, while registering
        // happens only when a record loads.
        WXShare.unregister();
    }
}
