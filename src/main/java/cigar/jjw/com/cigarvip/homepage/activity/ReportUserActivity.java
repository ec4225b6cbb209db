/*
 * Lets the signed-in user report another user: the screen shows the reported nickname, collects
 * report categories from eight checkboxes, an optional text and up to three images, and posts them
 * to the server. Sending takes one or two network steps. When images are selected,
 * publishReportUser first uploads them through uploadFile, and only a code 0 reply builds picUrls
 * and calls PublishReportRequest. Without images, publishReportUser calls PublishReportRequest
 * directly with no picUrls. The image grid is driven by list_pic, which mirrors mSelectPath plus
 * an "addPic" placeholder tile while fewer than three images are chosen, and both onActivityResult
 * and the tile delete button rebuild it the same way. Files made for upload are kept in
 * waterPicFile and deleted after a successful report and in onDestroy.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.GlideImageEngine;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.UploadPicUtil;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUserActivity extends BaseActivity {

    /**
     * nickname is shown in tv_reportpostname, and rUpkId is the reported user's id, sent as
     * rUpkId. Both come from intent extras and are null if the caller leaves them out.
     */
    private String nickname,rUpkId;

    private RecyclerView recycler_reportpic;
    private EditText et_reportcontent;
    private TextView tv_reportpostname;

    /**
     * Eight category boxes: cb_N adds or removes the code "N" in list_reportType.
     */
    private CheckBox cb_0,cb_1,cb_2,cb_3,cb_4,cb_5,cb_6,cb_7;

    private CigarApplication cigarApplication;
    /**
     * reportType and Content are snapshots taken at send time. After a successful upload they are
     * read again.
     */
    private String reportType,Content,mpkId;

    /**
     * Codes of the checked categories, in the order they were checked. Its toString is the
     * reportType value sent.
     */
    private List<String> list_reportType = new ArrayList<>();
    private GridViewQuickAdapter mPostImgAdapter;
    /**
     * Data list behind mPostImgAdapter: the selected Uris, followed by an "addPic" placeholder
     * while fewer than three are selected. It is always rebuilt from mSelectPath rather than
     * edited on its own.
     */
    private List<Uri> list_pic = new ArrayList<>();
    /**
     * Request code passed to Matisse and matched in onActivityResult.
     */
    private final int REQUEST_IMAGE = 2;
    /**
     * Request code given to requestPermissions in pickImage.
     */
    public final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * Images chosen so far, capped at three through maxSelectable in pickImage. This is the list
     * uploadFile sends.
     */
    private List<Uri> mSelectPath = new ArrayList<>();
    /**
     * Local files created for upload, deleted through UploadPicUtil.deleteLocal after a successful
     * report and in onDestroy.
     */
    private List<File> waterPicFile = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        // The layout must be set before initView, since its findViewById calls would otherwise
        // find no views.
        setContentView(R.layout.activity_report_user);
        cigarApplication = (CigarApplication) getApplication();
        // Extras are read before initView because it puts nickname on screen.
        nickname = getIntent().getStringExtra("nickname");
        rUpkId = getIntent().getStringExtra("upkId");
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
        // Only the title back button is handled here; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break ;
        }
    }

    /**
     * Binds the views, wires the category boxes and builds the image grid. It runs from
     * setRootView after the layout and extras are ready.
     */
    private void initView() {
        tv_reportpostname = findViewById(R.id.tv_reportpostname);
        tv_reportpostname.setText(nickname);
        et_reportcontent = findViewById(R.id.et_reportcontent);
        /*复选框*/
        cb_0 = findViewById(R.id.cb_0);
        cb_1 = findViewById(R.id.cb_1);
        cb_2 = findViewById(R.id.cb_2);
        cb_3 = findViewById(R.id.cb_3);
        cb_4 = findViewById(R.id.cb_4);
        cb_5 = findViewById(R.id.cb_5);
        cb_6 = findViewById(R.id.cb_6);
        cb_7 = findViewById(R.id.cb_7);
        // Each listener keeps list_reportType in step with its box. remove is given a String, so
        // remove(Object) runs and the code value is removed, not an index. Checking 3 then 0 gives
        // [3, 0], and unchecking 3 then leaves [0].
        cb_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    list_reportType.add("0");
                }else{
                    list_reportType.remove("0");
                }
            }
        });
        cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    list_reportType.add("1");
                }else{
                    list_reportType.remove("1");
                }
            }
        });
        cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    list_reportType.add("2");
                }else{
                    list_reportType.remove("2");
                }
            }
        });
        cb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    list_reportType.add("3");
                }else{
                    list_reportType.remove("3");
                }
            }
        });
        cb_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    list_reportType.add("4");
                }else{
                    list_reportType.remove("4");
                }
            }
        });
        cb_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    list_reportType.add("5");
                }else{
                    list_reportType.remove("5");
                }
            }
        });
        cb_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    list_reportType.add("6");
                }else{
                    list_reportType.remove("6");
                }
            }
        });
        cb_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    list_reportType.add("7");
                }else{
                    list_reportType.remove("7");
                }
            }
        });
        // The grid starts with only the add-image tile. "addPic" is a marker compared as a string,
        // not a real image Uri.
        list_pic.add(Uri.parse("addPic"));
        recycler_reportpic = findViewById(R.id.recycler_reportpic);
        mPostImgAdapter = new GridViewQuickAdapter(R.layout.item_gridviewpicture,list_pic);
        recycler_reportpic.setAdapter(mPostImgAdapter);
        recycler_reportpic.addItemDecoration(new SpaceItemDecoration(5,5,5,5));
        // Three columns. The grid holds at most three tiles (up to two images plus the add tile,
        // or three images), so it stays one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_reportpic.setLayoutManager(layoutManager);
        mPostImgAdapter.notifyDataSetChanged();
    }

    /**
     * Submit handler taking the clicked View. At least one category is required, while the text
     * may be empty and is sent as is.
     */
    public void publishReportUser(View view){
        if(list_reportType.size() <= 0){
            Toast.makeText(ReportUserActivity.this,R.string.text_reporttypenotnull,Toast.LENGTH_LONG).show();
            return ;
        }else{
            // ArrayList.toString formats the codes as a bracketed list, for example "[0, 3]". That
            // string is the reportType sent.
            reportType = list_reportType.toString();
            Content = et_reportcontent.getText().toString();
        }
        // With images, the report goes out only after the upload succeeds. Without images, it goes
        // at once with picUrls null, which leaves that parameter out of the request.
        if(mSelectPath.size() > 0){
            /*上传文件*/
            LoadingDialog.LoadingShow(ReportUserActivity.this);
            uploadFile();
        }else{
            /*发送举报请求*/
            LoadingDialog.LoadingShow(ReportUserActivity.this);
            PublishReportRequest(cigarApplication.getUserPkId(),rUpkId,Content,reportType,null);
        }
    }

    /**
     * 上传图片文件
     */
    public void uploadFile(){
        // Builds one multipart part per image under the field name "file". Every part is labelled
        // image/png whatever the source format.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        for(int i = 0;i < mSelectPath.size();i++){
            // Skips the placeholder marker should it ever reach mSelectPath.
            if(!mSelectPath.get(i).toString().equals("addPic")){
                File file = UploadPicUtil.getFileFromUri(ReportUserActivity.this, mSelectPath.get(i));
                // Each file is recorded so it can be deleted after the report is sent or when the
                // activity is destroyed.
                waterPicFile.add(file);
                MediaType mediaType = MediaType.parse("image/png");
                RequestBody body = RequestBody.create(file, mediaType);
                OkHttpUtils.Param param = new OkHttpUtils.Param("file",file.getName(),body);
                params.add(param);
            }
        }
        // Posts to file/upload with the user token. Both callbacks close the loading dialog opened
        // in publishReportUser.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "file/upload", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog closes before parsing. If the response is not valid JSON, a
                // failure message is shown.
                LoadingDialog.LoadingDismiss();
                try{
                    // getInt and getString throw JSONException when a key is missing. That lands
                    // in the catch below, which shows request_failed.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // getString turns a JSON array into its text, so data is parsed again as
                        // an array of image URLs. For ["u1","u2"], picUrls becomes
                        // [{"picUrl":"u1","urlType":"1"},{"picUrl":"u2","urlType":"1"}].
                        String data = jsonObject.getString("data");
                        JSONArray picArray = new JSONArray(data);
                        JSONArray picUrls = new JSONArray();
                        for(int j = 0,length = picArray.length();j < length;j++){
                            // An element that fails is logged and left out, and the rest still go
                            // into picUrls.
                            try {
                                JSONObject object = new JSONObject();
                                object.put("picUrl",picArray.get(j).toString());
                                object.put("urlType","1");
                                picUrls.put(object);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Category and text are read again here, so changes made while the upload
                        // ran are included in the report.
                        reportType = list_reportType.toString();
                        Content = et_reportcontent.getText().toString();
                        // The dialog was closed at the top of onSuccess and is reopened for the
                        // second request.
                        LoadingDialog.LoadingShow(ReportUserActivity.this);
                        PublishReportRequest(cigarApplication.getUserPkId(),rUpkId,Content,reportType,picUrls.toString());
                    } else if (code == -1) {
                        String msg = jsonObject.getString("error");
                        if(msg.isEmpty()){
                            Toast.makeText(ReportUserActivity.this,getResources().getString(
                                    R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(ReportUserActivity.this,msg,Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        // Code -3 shows the server message and then calls LogoutAndLogin on the
                        // application.
                        String msg = jsonObject.getString("error");
                        Toast.makeText(ReportUserActivity.this,msg,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        // Code 1001 shows the fixed request_usernotin text and ignores any error
                        // field.
                        Toast.makeText(ReportUserActivity.this,getResources().getString(
                                R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String msg = jsonObject.getString("error");
                        if(msg.isEmpty()){
                            Toast.makeText(ReportUserActivity.this,getResources().getString(
                                    R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(ReportUserActivity.this,msg,Toast.LENGTH_LONG).show();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(ReportUserActivity.this,getResources().getString(
                            R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On transport failure no report is sent, and the selection and files stay as they
                // are for another attempt.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(ReportUserActivity.this,getResources().getString(
                        R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * 请求发送用户举报
     */
    private void PublishReportRequest(String upkId,String rUpkId,String content,String type,String picUrls){
        // Sends the report as form parameters: upkId is the reporting user, rUpkId the reported
        // one, and type the bracketed code list.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("rUpkId",rUpkId));
        params.add(new OkHttpUtils.Param("content",content));
        params.add(new OkHttpUtils.Param("reportType",type));
        // picUrls is added only when non-null. An upload that returned an empty array still sends
        // "[]".
        if(picUrls != null){
            params.add(new OkHttpUtils.Param("picUrls",picUrls));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/publishUserReport",
                cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Deletes the upload files and clears the selection before the success
                            // dialog. Confirming the dialog finishes the activity.
                            if (code == 0) {
                                /*删除缓存文件*/
                                UploadPicUtil.deleteLocal(waterPicFile);
                                /*清空缓存路径*/
                                mSelectPath.clear();
                                new AlertDialog.Builder(ReportUserActivity.this)
                                        .setTitle(R.string.text_reportsuccess)
                                        .setMessage(R.string.text_reportsuccessmsg)
                                        .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else if (code == -1) {
                                // Error codes are handled exactly as in the upload response.
                                String msg = jsonObject.getString("error");
                                if(msg.isEmpty()){
                                    Toast.makeText(ReportUserActivity.this,getResources().getString(
                                            R.string.request_param_error), Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(ReportUserActivity.this,msg,Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String msg = jsonObject.getString("error");
                                Toast.makeText(ReportUserActivity.this,msg,Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(ReportUserActivity.this,getResources().getString(
                                        R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String msg = jsonObject.getString("error");
                                if(msg.isEmpty()){
                                    Toast.makeText(ReportUserActivity.this,getResources().getString(
                                            R.string.request_param_error), Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(ReportUserActivity.this,msg,Toast.LENGTH_LONG).show();
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(ReportUserActivity.this,getResources().getString(
                                    R.string.request_failed), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On network failure the form and selection are left untouched, so the
                        // user can submit again.
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(ReportUserActivity.this,getResources().getString(
                                R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }

    /**
     * Opens the image picker only when the permissions are already granted. Otherwise this call
     * only requests them and opens nothing.
     */
    private void pickImage() {
        // && binds tighter than ||, so the SDK level test guards only the read check, while the
        // camera and write checks apply on every version. Any one missing triggers a request for
        // all three.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // The limit is three minus the current picks: with one image chosen, two more may be
            // added. The picker is reached only from the add tile, which exists only below three
            // images, so the limit is at least 1.
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))
                    .countable(true)
                    .maxSelectable(3 - mSelectPath.size())
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.8f)
                    .theme(R.style.Matisse_Dracula)
                    .imageEngine(new GlideImageEngine())
                    .forResult(REQUEST_IMAGE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes change nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // New picks are appended to earlier ones, and the same Uri picked twice is kept twice.
            mSelectPath.addAll(Matisse.obtainResult(data));
            list_pic.clear();
            // Rebuild: selected Uris first, then the add tile only while under three. Two picks
            // give [p1, p2, addPic], and three give [p1, p2, p3].
            if(mSelectPath.size() < 3){
                list_pic.addAll(0,mSelectPath);
                list_pic.add(Uri.parse("addPic"));
            }else{
                list_pic.addAll(0,mSelectPath);
            }
            // Hands the rebuilt list to the adapter so the grid redraws.
            mPostImgAdapter.replaceData(list_pic);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the selection and deletes the upload files, whether or not the report was sent.
        mSelectPath.clear();
        UploadPicUtil.deleteLocal(waterPicFile);
    }

    /**
     * Inner, non-static class: it reads and changes mSelectPath and list_pic and calls pickImage
     * on the enclosing activity.
     */
    public class GridViewQuickAdapter extends BaseQuickAdapter<Uri,BaseViewHolder> {

        public GridViewQuickAdapter(int layoutRes, @Nullable List<Uri> data) {
            super(layoutRes, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Uri item) {

            ImageView imageView = helper.getView(R.id.imageView);
            Button btn_delete = helper.getView(R.id.btn_onpicturedelete);

            // Each tile is a square a quarter of the screen width, so a 1080 px wide screen gives
            // 270 by 270. The params are cast to FrameLayout.LayoutParams, so imageView must sit
            // in a FrameLayout in item_gridviewpicture.
            final Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layout.width = screenWidth / 4;
            layout.height = screenWidth / 4;
            imageView.setLayoutParams(layout);

            // The placeholder shows the picholder drawable with no delete button. Real images load
            // from their Uri and get one.
            if(item.toString().equals("addPic")){
                // Loads are skipped when isDestroy returns true for the adapter's context, cast to
                // Activity.
                if(!isDestroy((Activity)mContext))
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.picholder)).into(imageView);
                btn_delete.setVisibility(View.GONE);
            }else{
                if(!isDestroy((Activity)mContext))
                    Glide.with(mContext).load(item).into(imageView);
                btn_delete.setVisibility(View.VISIBLE);
            }

            imageView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Taps on real images do nothing; only the add tile opens the picker.
                    if(item.toString().equals("addPic")){
                        pickImage();
                    }
                }
            });

            btn_delete.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Removes every entry equal to this Uri, and i-- re-checks the index that
                    // shifted down. For example, [a, b, a] minus a leaves [b].
                    if(mSelectPath.size() > 0){
                        for (int i = 0;i < mSelectPath.size();i++) {
                            if(mSelectPath.get(i).equals(item)){
                                mSelectPath.remove(i);
                                i--;
                            }
                        }
                    }
                    // Same rebuild as in onActivityResult, so deleting the third image brings the
                    // add tile back.
                    list_pic.clear();
                    if(mSelectPath.size() < 3){
                        list_pic.addAll(0,mSelectPath);
                        list_pic.add(Uri.parse("addPic"));
                    }else{
                        list_pic.addAll(0,mSelectPath);
                    }
                    mPostImgAdapter.replaceData(list_pic);
                }
            });

        }
    }
}
