/*
 * Shows one post in read-only form and lets the signed-in user report it. The post arrives as JSON
 * in the "contentData" intent extra, and Gson parses it into the ContentBean held in
 * myPostContent. initView draws the post from that bean: author, avatar, time, body, reply,
 * pictures and shared items, using MyPostStyleUtils and helpers inherited from BaseActivity. Eight
 * check boxes add or remove the report codes "0" to "7" in list_reportType. publishReport turns
 * that list into a string and posts it, with the typed reason and the post id, to
 * msg/publishMsgReport. The reply either closes the screen after a confirmation dialog or shows an
 * error toast.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.emotion.utils.SpanStringUtils;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.util.MyPostStyleUtils;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPostActivity extends BaseActivity {
    /**
     * Raw JSON of the post being reported. It stays empty until setRootView reads the
     * "contentData" extra.
     */
    private String contentData="";
    private CigarApplication cigarApplication;
    private PostContentBean.ContentBean myPostContent;
    private EditText et_reportcontent;
    /**
     * Report codes chosen so far, in the order their boxes were checked. A code is added only on
     * check and removed on uncheck, so each code appears at most once.
     */
    private List<String> list_reportType = new ArrayList<String>();
    private CheckBox cb_0,cb_1,cb_2,cb_3,cb_4,cb_5,cb_6,cb_7;
    /**
     * reportType, Content and mpkId are filled in by publishReport just before the request is
     * sent.
     */
    private String reportType;
    private String Content;
    private String mpkId;
    private TextView tv_reportpostname,tv_reportpostcontent;
    /**
     * Static, so every instance of this activity shares one value. The latest setRootView call
     * overwrites it.
     */
    private static int listType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only defers to the base class. The layout and data setup happen in setRootView.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_report_post);
        cigarApplication = (CigarApplication) getApplication();
        // Falls back to 0 when the extra is absent. The value is later handed to ResponsePost as a
        // string.
        listType = getIntent().getIntExtra("listType",0);
        myPostContent = new PostContentBean.ContentBean();
        contentData = getIntent().getStringExtra("contentData");
        // initView reads getCigarUser() right away, so the extra must hold a post whose user
        // object is present.
        myPostContent = new Gson().fromJson(contentData, PostContentBean.ContentBean.class);
        // Runs after setContentView, because the findViewById calls in initView need the inflated
        // layout.
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_report));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View view) {
        // Only the title back button is handled here. Any other click reaching this method is
        // ignored.
        if(view.getId()==R.id.title_back){this.finish();}
    }

    private void initView(){
        tv_reportpostname = findViewById(R.id.tv_reportpostname);
        tv_reportpostcontent = findViewById(R.id.tv_reportpostcontent);
        tv_reportpostname.setText(myPostContent.getCigarUser().getNickName());
        tv_reportpostcontent.setText(myPostContent.getContent());
        LinearLayout linear_allpostcontent = findViewById(R.id.linear_allpostcontent);
        LinearLayout contenttype = (LinearLayout) findViewById(R.id.linear_contenttype);
        TextView tv_readnum = findViewById(R.id.tv_readnum);
        LinearLayout linear_readnum = findViewById(R.id.linear_readnum);
            // The read count is hidden by default and shown again below only when the post belongs
            // to the current user.
            linear_readnum.setVisibility(View.GONE);

        ImageView img_posthead = findViewById(R.id.img_posthead);
        TextView tv_postname = findViewById(R.id.tv_postname);
        LinearLayout linear_mainpagelistscore = findViewById(R.id.linear_mainpagelistscore);
            // The score row and the taste tag list start hidden. Only the score and taste branches
            // below pass these views on to MyPostStyleUtils.
            linear_mainpagelistscore.setVisibility(View.GONE);
        TagFlowLayout flowtab_tastelist = findViewById(R.id.mainpage_cigartastenametab);
            flowtab_tastelist.setVisibility(View.GONE);
        TextView tv_posttime = findViewById(R.id.tv_posttime);
        TextView tv_postword = findViewById(R.id.tv_postword);


        // Clears the container first, so the reply, picture and shared-item views added below
        // start from an empty layout.
        contenttype.removeAllViews();
        // Compares the author's pkId with the current user's id. equals is called on the author's
        // id, so that id must be non-null.
        if (myPostContent.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())){
            //阅读量
            linear_readnum.setVisibility(View.VISIBLE);
            tv_readnum.setText(myPostContent.getReadNum());
            tv_readnum.setTextSize(16);
        }

        /**
         * 图片
         * */
        if (myPostContent.getCigarUser().getPicUrl() == null ||
                myPostContent.getCigarUser().getPicUrl().equals("picUrl") ||
                myPostContent.getCigarUser().getPicUrl().equals("")) {
            // Glide.with rejects an activity that is already destroyed, so the avatar load is
            // skipped in that case. A null, empty or literal "picUrl" value falls back to the
            // default head drawable.
            if (!isDestroy(ReportPostActivity.this)) {
                Glide.with(ReportPostActivity.this)
                        .load(getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(img_posthead);
            }
        }else {
            if (!isDestroy(ReportPostActivity.this)) {
            Glide.with(ReportPostActivity.this)
                    .load(myPostContent.getCigarUser().getPicUrl())//自己或别人图片
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(img_posthead);
            }
        }
        /**
         * 用户名
         * */
        tv_postname.setText(myPostContent.getCigarUser().getNickName());
        /**
         * 发帖时间
         * */
        SimpleDateFormat simp = new SimpleDateFormat(getResources()
                .getString(R.string.date_format));
        // The date pattern comes from a string resource, so the displayed format follows the app's
        // resources.
        tv_posttime.setText(simp.format(myPostContent.getCreateDate()));
        /**
         * 发表内容（表情，分享雪茄，分享品鉴记录，分享收藏雪茄品鉴记录，@)
         * */
        String postcontent = myPostContent.getContent();
        // One helper instance serves every content branch and the reply, picture and share
        // sections below.
        MyPostStyleUtils myPostStyleUtils = new MyPostStyleUtils(cigarApplication, null);
        // The first marker found decides how the body is rendered. The first test looks for the
        // marker returned by textToMD5("cigar"). For example, a body containing both "[" and "#"
        // but none of the earlier markers takes the emoji branch, never the "#" share branch.
        if (postcontent.indexOf(textToMD5("cigar"))>=0) {
            tv_postword.setText(readAiteContent(postcontent,this,tv_postword,cigarApplication));
        }else if (postcontent.indexOf("[")>=0){
            tv_postword.setText(readEmojContent(postcontent,this,tv_postword));
        }else if (postcontent.indexOf(getResources().getString(R.string.text_addscoreshare))>=0){
            myPostStyleUtils.TextPostHasCigarScore(postcontent,this,linear_mainpagelistscore,tv_postword,null,linear_allpostcontent);
        }else if (postcontent.indexOf(getResources().getString(R.string.text_addcigarteastshare))>=0){
            myPostStyleUtils.TextPostHasCigarTaste(postcontent,this,tv_postword,flowtab_tastelist,cigarApplication);
        }else if (postcontent.indexOf(getResources().getString(R.string.text_publisheasay))>=0){
            myPostStyleUtils.ArticlePost(postcontent,this,tv_postword,contenttype,myPostContent,cigarApplication);
        }else if (postcontent.indexOf("#")>=0){
            tv_postword.setText(readShareContent(postcontent,this,tv_postword));
        }else {
            // Fallback when no marker matches. The text is still run through the classic emotion
            // parser.
            tv_postword.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, this,tv_postword, new StringBuilder(postcontent).toString()));
        }
        /**
         * 回复内容
         * */
        if (myPostContent.getParentPkId()!=null) {
            // A reply section is added only when the post has a parent id. listType is passed as a
            // string, so 0 becomes "0".
            myPostStyleUtils.ResponsePost(myPostContent,this,contenttype,listType+"",cigarApplication);
        }
        /**
         * 图片
         * */
        if (myPostContent.getFileUrls() != null) {
            // Pictures are drawn in the outer container only when msgType is anything other than
            // "1". getMsgType() must be non-null whenever file URLs are present.
            if (!myPostContent.getMsgType().equals("1")){
                //在最外层显示图片
                myPostStyleUtils.PictureInPost(myPostContent,this,contenttype);
            }
        }
        /**
         * 分享雪茄
         * */
        if(myPostContent.getCigar()!=null) {
            // The shared cigar and the shared collection record are appended after the pictures.
            // The order of these calls sets their on-screen order.
            myPostStyleUtils.ShareCigarPost(myPostContent,this,contenttype,cigarApplication);
        }
        /**
         * 分享收藏雪茄的品鉴记录
         * */
        if(myPostContent.getCigarColletion()!=null) {
            myPostStyleUtils.ShareCollectCigarPost(myPostContent,this,contenttype,cigarApplication);
        }

        et_reportcontent = (EditText)findViewById(R.id.et_reportcontent);
        cb_0 = (CheckBox)findViewById(R.id.cb_0);
        cb_1 = (CheckBox)findViewById(R.id.cb_1);
        cb_2 = (CheckBox)findViewById(R.id.cb_2);
        cb_3 = (CheckBox)findViewById(R.id.cb_3);
        cb_4 = (CheckBox)findViewById(R.id.cb_4);
        cb_5 = (CheckBox)findViewById(R.id.cb_5);
        cb_6 = (CheckBox)findViewById(R.id.cb_6);
        cb_7 = (CheckBox)findViewById(R.id.cb_7);

        // Each of the eight boxes adds its own code to list_reportType when checked and removes it
        // when unchecked.
        cb_0.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    list_reportType.add("0");
                }else {
                    // The argument is a String, so List.remove(Object) is used and removes the
                    // value "0" itself rather than an index.
                    list_reportType.remove("0");
                }
            }
        });

        cb_1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    list_reportType.add("1");
                }else {
                    list_reportType.remove("1");
                }
            }
        });

        cb_2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    list_reportType.add("2");
                }else {
                    list_reportType.remove("2");
                }
            }
        });

        cb_3.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    list_reportType.add("3");
                }else {
                    list_reportType.remove("3");
                }
            }
        });

        cb_4.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    list_reportType.add("4");
                }else {
                    list_reportType.remove("4");
                }
            }
        });

        cb_5.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    list_reportType.add("5");
                }else {
                    list_reportType.remove("5");
                }
            }
        });

        cb_6.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    list_reportType.add("6");
                }else {
                    list_reportType.remove("6");
                }
            }
        });

        cb_7.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    list_reportType.add("7");
                }else {
                    list_reportType.remove("7");
                }
            }
        });

    }

    /**
     * The View parameter is not read. The method only gathers the form state and starts the
     * request.
     */
    public void publishReport(View v){
        // With no box checked, a toast is shown and nothing is sent.
        if (list_reportType.size()<=0){
            Toast.makeText(ReportPostActivity.this,R.string.text_reporttypenotnull,Toast.LENGTH_LONG).show();
        }else {
            // Uses ArrayList.toString, so checking box 3 and then box 0 sends "[3, 0]". The reason
            // text may be empty.
            reportType = list_reportType.toString();
            Content = et_reportcontent.getText().toString();
            mpkId = myPostContent.getPkId();
            // The loading dialog is shown here and dismissed first thing in both onSuccess and
            // onFailure.
            LoadingDialog.LoadingShow(ReportPostActivity.this);
            PublishReportRequest(cigarApplication.getUserPkId(),mpkId,Content,reportType);
        }
    }

    /**
     * 提交举报
     * */
    private void PublishReportRequest(String upkId,String mpkId,String content,String reportType){
        // The form fields go to the server as four named parameters: reporting user id, post id,
        // reason text and selected codes.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("mpkId",mpkId));
        params.add(new OkHttpUtils.Param("content",content));
        params.add(new OkHttpUtils.Param("reportType",reportType));
        // The endpoint is appended to the shared base URL, and the current user's token is sent
        // with the request.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/publishMsgReport",cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // code selects the outcome. 0 is success, -1 and any unlisted code show the
                    // server's "error" text, -3 shows it and then logs out, and 1001 shows a fixed
                    // message.
                    int code = jsonObject.getInt("code");
                    if (code==0){
                        // The dialog confirms the report. Pressing its button closes this
                        // activity.
                        new AlertDialog.Builder(ReportPostActivity.this)
                                .setTitle(R.string.text_reportsuccess)
                                .setMessage(R.string.text_reportsuccessmsg)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ReportPostActivity.this.finish();
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else if (code==-1){
                        // getString throws JSONException when "error" is absent. That lands in the
                        // catch below, which shows a generic failure toast.
                        String error=jsonObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(ReportPostActivity.this,
                                    ReportPostActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(ReportPostActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }else if (code==-3){
                        String msg=jsonObject.getString("error");
                        Toast.makeText(ReportPostActivity.this,msg, Toast.LENGTH_LONG).show();
                        // After the message, the application's logout-and-login handling runs.
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        // Code 1001 uses a local string and never reads "error" from the reply.
                        Toast.makeText(ReportPostActivity.this,
                                ReportPostActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else {
                        // For unlisted codes, an empty "error" string falls back to the generic
                        // parameter-error message.
                        String error=jsonObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(ReportPostActivity.this,
                                    ReportPostActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(ReportPostActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are logged and a generic failure toast is shown.
                    e.printStackTrace();
                    // Reached when the reply is not valid JSON or lacks "code" or a needed "error"
                    // field.
                    Toast.makeText(ReportPostActivity.this,
                            ReportPostActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a transport failure the dialog is closed and a short generic failure toast is
                // shown. The screen stays open so the user can retry.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(ReportPostActivity.this,
                        ReportPostActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }

}
