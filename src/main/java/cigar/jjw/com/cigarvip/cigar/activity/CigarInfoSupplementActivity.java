/*
 * Lets a user send a text supplement about one cigar, tagged with one or more category codes from
 * four check boxes and carrying up to three optional pictures. The chosen picture URIs live in
 * mSelectPath, and list_pic mirrors them for the grid, plus an "addPic" placeholder Uri while
 * fewer than three are chosen. On submit, with no pictures the post is sent directly. With
 * pictures, UpLoadPicUtils uploads them first, and finishUploadPic then sends the post with the
 * upload result. Each failure path re-enables the title submit button and rebuilds the grid
 * through restorePicGrid.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.GlideImageEngine;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.UpLoadPicUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 雪茄信息补充
 */
public class CigarInfoSupplementActivity extends BaseActivity{
    /**
     * Category codes "0" to "3" in the order their boxes were checked. Unchecking removes the
     * matching string, so checking box 2 and then box 0 leaves ["2", "0"].
     */
    private List<String> uploadType = new ArrayList<>();
    /**
     * Backing list of the picture grid: the chosen URIs, followed by the "addPic" placeholder only
     * while fewer than three are chosen.
     */
    private List<Uri> list_pic = new ArrayList<>();
    private CigarApplication cigarApplication;
    private UpLoadPicUtils upLoadPicUtils;
    private RecyclerView recycler_supplement;
    private EditText supplement_content;
    private CheckBox supplement_cb0;
    private CheckBox supplement_cb1;
    private CheckBox supplement_cb2;
    private CheckBox supplement_cb3;
    private GridViewQuickAdapter mPostImgAdapter;
    /**
     * Id of the cigar being supplemented, read from the "cpkId" intent extra and sent as the cpkId
     * parameter.
     */
    private String cpkId;

    /**
     * Request code passed to Matisse and matched again in onActivityResult.
     */
    private final int REQUEST_IMAGE = 2;
    /**
     * Request code used when asking for the storage and camera permissions in pickImage.
     */
    public final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    //获取选择后返回的图片路径
    private List<Uri> mSelectPath = new ArrayList<>();

    //---展示图片gridview适配器-----------
    public class GridViewQuickAdapter extends BaseQuickAdapter<Uri,BaseViewHolder> {
        /**
         * Keeps a reference to the list it is given, so later replaceData calls refresh the grid
         * from list_pic.
         */
        public GridViewQuickAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder holder,Uri item) {
            ImageView imageView = (ImageView)holder.getView(R.id.imageView);
            Button deletebutton = (Button) holder.getView(R.id.btn_onpicturedelete);
            //获取屏幕尺寸
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // Makes each cell a square a quarter of the screen width. For example, a 1080 px wide
            // screen gives 270 × 270 cells.
            para.height =   para.width = width/4;
            imageView.setLayoutParams(para);
            if (item.toString().equals("addPic")){
                // Skips the Glide load once the activity is being destroyed, because the cell may
                // still be bound after the screen closes.
                if (!BaseActivity.isDestroy((Activity) mContext))
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.picholder)).into(imageView);
                deletebutton.setVisibility(View.GONE);
            }else{
                if (!BaseActivity.isDestroy((Activity) mContext))
                    Glide.with(mContext).load(item).into(imageView);
                deletebutton.setVisibility(View.VISIBLE);
            }
            imageView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (item.toString().equals("addPic")){
                        pickImage();
                    }
                }
            });
            deletebutton.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Removes every selected entry equal to this cell's Uri. The i-- keeps the
                    // index in place after each removal, so two equal entries in a row are both
                    // removed.
                    if (mSelectPath.size() > 0){
                        for (int i = 0 ;i < mSelectPath.size(); i++){
                            if (mSelectPath.get(i).equals(item)){
                                mSelectPath.remove(i);
                                i --;
                            }
                        }
                    }
                    // Rebuilds the grid from the shrunken selection. The placeholder comes back
                    // whenever fewer than three pictures remain.
                    list_pic.clear();
                    if (mSelectPath.size() < 3){
                        list_pic.addAll(0, mSelectPath);
                        list_pic.add(Uri.parse("addPic"));
                    }else
                        list_pic.addAll(0, mSelectPath);
                    mPostImgAdapter.replaceData(list_pic);
                }
            });
        }
    }

    //--上传图片返回---
    public void finishUploadPic(String uploadPicResult){
        String upkId = cigarApplication.getUserPkId();
        String supplementContent = supplement_content.getText().toString();
        // ArrayList.toString yields a bracketed, comma-separated list, for example "[2, 0]", and
        // that text is sent unchanged as supplementType.
        String category = uploadType.toString();
        LoadingDialog.LoadingShow(this);
        PublishSupplementRequest(upkId,cpkId,supplementContent,category,uploadPicResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_cigar_info_supplement);
        cigarApplication = (CigarApplication) getApplication();
        // The FROM_BUCHONG source is passed to the upload helper along with this activity.
        upLoadPicUtils = new UpLoadPicUtils(this,this, UpLoadPicUtils.FROM_BUCHONG);
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_cigarperfectinformation));
        setTitleBack(true,0);
        setTitleRightText(getResources().getString(R.string.text_submit));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back){
            finish();
        }else if (id == R.id.title_rightTv){
            // The button is disabled after the debounce check, and is enabled again whenever the
            // submit does not succeed.
            //防抖
            if (!OnMultiClickListener.isFastClick()) {
                setRightBtnEnable(false);
                publishSupplement();
            }
        }
    }

    private void initView(){
        // A missing extra leaves cpkId null, and it is still sent as a parameter.
        cpkId = getIntent().getStringExtra("cpkId");

        supplement_content = (EditText)findViewById(R.id.supplement_content);
        supplement_cb0 = (CheckBox)findViewById(R.id.supplement_cb0);
        supplement_cb1 = (CheckBox)findViewById(R.id.supplement_cb1);
        supplement_cb2 = (CheckBox)findViewById(R.id.supplement_cb2);
        supplement_cb3 = (CheckBox)findViewById(R.id.supplement_cb3);

        supplement_cb0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    uploadType.add("0");
                }else{
                    uploadType.remove("0");
                }
            }
        });
        supplement_cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    uploadType.add("1");
                }else{
                    uploadType.remove("1");
                }
            }
        });
        supplement_cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    uploadType.add("2");
                }else{
                    uploadType.remove("2");
                }
            }
        });
        supplement_cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    uploadType.add("3");
                }else{
                    uploadType.remove("3");
                }
            }
        });

        // Seeds the grid with the placeholder alone, so the first cell opens the picker.
        list_pic.add(Uri.parse("addPic"));
        recycler_supplement = (RecyclerView)findViewById(R.id.recycler_supplement);
        mPostImgAdapter = new GridViewQuickAdapter(R.layout.item_gridviewpicture,list_pic);
        recycler_supplement.setAdapter(mPostImgAdapter);
        recycler_supplement.addItemDecoration(new SpaceItemDecoration(5,5,5,5));
        // Three columns, which matches the three-picture cap.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_supplement.setLayoutManager(gridLayoutManager);
        mPostImgAdapter.notifyDataSetChanged();
    }

    /**
     * Validates the content, then chooses between a direct post and uploading the pictures first.
     */
    private void publishSupplement() {
        String upkId = cigarApplication.getUserPkId();
        String supplementContent = supplement_content.getText().toString();
        String category = uploadType.toString();
        // Empty text stops the submit here, so the button must be re-enabled at this point or it
        // would stay disabled.
        if (supplementContent.isEmpty()){
            Toast.makeText(CigarInfoSupplementActivity.this,getResources().getString(R.string.text_answercontentnotnull),Toast.LENGTH_LONG).show();
            setRightBtnEnable(true);
        }else{
            //去掉“addPic”
            for (int i = 0 ;i < list_pic.size(); i++){
                if (list_pic.get(i).equals(Uri.parse("addPic"))){
                    list_pic.remove(i);
                }
            }
            mPostImgAdapter.notifyDataSetChanged();
            //有图片，先上传图片获取picUrl
            if (mSelectPath.size() > 0){
                // The upload path hands over mSelectPath, not list_pic. The result comes back
                // through finishUploadPic or failUploadPic.
                upLoadPicUtils.UpLoadPic(this,mSelectPath,false);
            }else{
                LoadingDialog.LoadingShow(this);
                // A null picture result makes PublishSupplementRequest leave out the fileUrls
                // parameter.
                PublishSupplementRequest(upkId,cpkId,supplementContent,category,null);
            }
        }
    }

    /**
     * Posts the supplement to cigar/publishSupplement with the user token. csPortType is always
     * "0". The response "code" field decides the outcome.
     */
    private void PublishSupplementRequest(String upkId,String cpkId,String supplementContent,String category,String uploadPicResult){
        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId",upkId));
        paramList.add(new OkHttpUtils.Param("cpkId",cpkId));
        paramList.add(new OkHttpUtils.Param("content", supplementContent));
        paramList.add(new OkHttpUtils.Param("supplementType", category));
        paramList.add(new OkHttpUtils.Param("csPortType","0"));
        if (uploadPicResult != null) paramList.add(new OkHttpUtils.Param("fileUrls",uploadPicResult));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"cigar/publishSupplement", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    int code = responseObject.getInt("code");
                    // Every non-zero code restores the button and grid before the code-specific
                    // message below is shown.
                    if (code != 0){
                        setRightBtnEnable(true);
                        restorePicGrid();
                    }
                    if (code == 0){
                        // On success the grid is not restored. Confirming the dialog closes the
                        // activity.
                        new AlertDialog.Builder(CigarInfoSupplementActivity.this)
                                .setTitle(null).setMessage(R.string.text_supplementsuccess)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                }).show();
                    }else if (code == -1){
                        String error = responseObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(CigarInfoSupplementActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(CigarInfoSupplementActivity.this,error,Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3){
                        String error = responseObject.getString("error");
                        Toast.makeText(CigarInfoSupplementActivity.this,error,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001){
                        Toast.makeText(CigarInfoSupplementActivity.this,getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }else{
                        String error = responseObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(CigarInfoSupplementActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(CigarInfoSupplementActivity.this,error,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setRightBtnEnable(true);
                    restorePicGrid();
                    Toast.makeText(CigarInfoSupplementActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                restorePicGrid();
                Toast.makeText(CigarInfoSupplementActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        },paramList);
    }

    /**
     * Called by UpLoadPicUtils when the picture upload does not succeed.
     */
    public void failUploadPic() {
        setRightBtnEnable(true);
        restorePicGrid();
    }

    /**
     * Rebuilds list_pic from mSelectPath, appending the placeholder below three pictures. For
     * example, with two pictures the grid shows two images and an add cell.
     */
    private void restorePicGrid() {
        list_pic.clear();
        list_pic.addAll(mSelectPath);
        if (mSelectPath.size() < 3) list_pic.add(Uri.parse("addPic"));
        mPostImgAdapter.replaceData(list_pic);
    }

    /**
     * Opens the Matisse picker only when all three permissions are already granted. Otherwise it
     * only sends the permission request, and the picker does not open during this call.
     */
    private void pickImage() {
        //检查是否已获取相关权限
        if (((Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)||ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)||ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            //没有权限，则申请获取访问相册以及拍照的权限
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        }else {
            //有权限，直接打开
            Matisse.from(this)
                    //图片类型
                    .choose(MimeType.ofImage())
                    //默认隐藏的显示到指定的MediaType
                    .showSingleMediaType(true)
                    //是否开启图片拍摄功能
                    .capture(true)
                    //CaptureStrategy,参数一为true则拍照存储在公共媒体存储中，结果应为 MediaStore API；参数二为设置共享路径。
                    .captureStrategy(new CaptureStrategy(false,"cigar.jjw.com.cigarvip.fileprovider"))
                    //最大选择数为3
                    .countable(true)
                    .maxSelectable(3)
                    //图像选择和预览活动所需的方向
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    //显示缩略图的比例
                    .thumbnailScale(0.8f)
                    //主题
                    .theme(R.style.Matisse_Dracula)
                    //使用的图片加载引擎,请按照实际需求使用
                    .imageEngine(new GlideImageEngine())
                    //设置作为标记的请求代码
                    .forResult(REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each pick adds images to the existing selection up to a total of three. At three the
        // placeholder is left out, so no further pick can be started from the grid.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            //适配图片路径
            List<Uri> picked = Matisse.obtainResult(data);
            // Adds only as many picked URIs as fit under the total of three. With two already
            // chosen and three picked, min(3, 3 - 2) = 1, so the first one is taken. With three
            // already chosen the count is max(0, 0) = 0.
            mSelectPath.addAll(picked.subList(0, Math.max(0, Math.min(picked.size(), 3 - mSelectPath.size()))));
            list_pic.clear();
            if (mSelectPath.size() < 3){
                list_pic.addAll(0, mSelectPath);
                list_pic.add(Uri.parse("addPic"));
            }else
                list_pic.addAll(0, mSelectPath);
            mPostImgAdapter.replaceData(list_pic);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSelectPath.clear();
        mSelectPath = new ArrayList<>();
    }
}
