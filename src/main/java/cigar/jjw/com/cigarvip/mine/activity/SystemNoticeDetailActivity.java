/*
 * Shows one system notice, identified by the "npkId" extra that SystemNoticeActivity passes.
 * setRootView reads that id, shows a loading dialog, and posts upkId and npkId to
 * notice/queryNoticeDetail; it then finds the title, time and content views. A reply with code 0
 * is parsed straight into an InformInfo and fills the three views, with the time formatted by the
 * date_format string resource. Other codes show a toast, and -3 also logs the user out and back
 * in. StringToDate is a static helper that parses a yyyy-MM-dd HH:mm:ss string.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.bean.MyInformBean;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName SystemNoticeDetailActivity
 * @Description 通知详情
 */
public class SystemNoticeDetailActivity extends BaseActivity {

    private TextView tv_noticetitle, tv_noticetime, tv_noticecontent;
    /**
     * Notice id taken from the "npkId" intent extra; it is null if the extra is missing.
     */
    private String npkId;
    private CigarApplication cigarApplication;
    private MyInformBean.InformInfo noticeDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_system_notice_detail);
        cigarApplication=(CigarApplication)getApplication();
        // Starts as an empty InformInfo so the field holds an object before any reply arrives.
        noticeDetail = new MyInformBean.InformInfo();
        npkId = getIntent().getStringExtra("npkId");
        LoadingDialog.LoadingShow(this);
        // initView runs after the request is sent, so the reply handler relies on the TextViews
        // being found before it arrives.
        getNoticeDetailRequest();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_notice));
        setTitleBack(true,0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.title_back) {
            finish();
        }
    }

    public void initView() {
        tv_noticetitle=findViewById(R.id.tv_noticetitle);
        tv_noticetime=findViewById(R.id.tv_noticetime);
        tv_noticecontent=findViewById(R.id.tv_noticecontent);
    }

    //---------------------通知详情请求--------------------
    private void getNoticeDetailRequest() {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        params.add(new OkHttpUtils.Param("npkId", npkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "notice/queryNoticeDetail"
                , cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        Log.d("SystemNotice","------通知详情-----"+response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int statusCode = object.getInt("code");
                            if (statusCode == 0) {
                                // Here data is a single notice object, so it is parsed directly
                                // without the {"data": ...} wrapping used by the list screens.
                                String res = object.getString("data");
                                noticeDetail = new Gson().fromJson(res, MyInformBean.InformInfo.class);
                                //StringToDate()是字符转化为Date
                                tv_noticetitle.setText(noticeDetail.getTitle());
                                //设置时间显示格式
                                SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.date_format));
                                Date creDate = null;
                                // createDate is the notice's time in milliseconds; without one the
                                // current time is shown.
                                creDate = noticeDetail.getCreateDate() != null ? new Date(noticeDetail.getCreateDate()) : new Date();
                                // The pattern comes from a string resource, and the formatter uses
                                // the device's default locale and time zone.
                                tv_noticetime.setText(dateFormat.format(creDate));

                                tv_noticecontent.setText(noticeDetail.getContent());
                            } else if (statusCode == -1) {
                                Toast.makeText(SystemNoticeDetailActivity.this
                                        , getResources().getString(R.string.request_param_error)
                                        , Toast.LENGTH_LONG).show();
                            } else if (statusCode == -3) {
                                String msg = object.getString("error");
                                Toast.makeText(SystemNoticeDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            }else if (statusCode == 1001) {//用户不存在
                                Toast.makeText(SystemNoticeDetailActivity.this
                                        , getResources().getString(R.string.request_usernotin)
                                        , Toast.LENGTH_LONG).show();
                            } else {
                                // When "error" is absent, getString throws and the catch only
                                // prints the stack trace. No toast is shown and the views are left
                                // as they were.
                                String msg = object.getString("error");
                                if (msg.isEmpty()) {
                                    Toast.makeText(SystemNoticeDetailActivity.this
                                            , getResources().getString(R.string.request_param_error)
                                            , Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(SystemNoticeDetailActivity.this
                                            , msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(SystemNoticeDetailActivity.this
                                , getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }

    //String转成Date型
    public static Date StringToDate(String str){
        // A new formatter is built on each call, so callers of this static method share no
        // formatter state.
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // date starts as the current time, so an unparseable string returns the moment of the call
        // instead of throwing.
        Date date=new Date();;
        try {
            date = sim.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
