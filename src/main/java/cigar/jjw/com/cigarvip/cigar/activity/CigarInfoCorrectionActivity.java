/*
 * Lets a user send a correction for one cigar entry, made of required text, any of four checkbox
 * categories and up to three pictures. Checkbox states are mirrored in uploadType, chosen images
 * build up in mSelectPath, and list_pic is what the grid shows: those images plus an "addPic"
 * placeholder tile while fewer than three are chosen. Submitting checks the text, drops the
 * placeholder, then either hands the images to UpLoadPicUtils, whose outcome is documented to
 * arrive at finishUploadPic or failUploadPic, or posts at once. PublishCorrectionRequest sends the
 * form to cigar/publishSupplement and branches on the returned code. Failures that keep the screen
 * open re-enable the submit text and rebuild the grid through restorePicGrid.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import android.view.ViewGroup;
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

//纠错的activity
public class CigarInfoCorrectionActivity extends BaseActivity {

    /**
     * Gives the user id and token for the request, and LogoutAndLogin for the session-expired
     * codes.
     */
    private CigarApplication cigarApplication;
    private GridViewQuickAdapter mPostImgAdapter;//发帖的图片adapter
    /**
     * Created in setRootView before any submit can happen, and used by publishCorrection when
     * images were chosen.
     */
    private UpLoadPicUtils upLoadPicUtils;

    /**
     * Holds the codes "0" to "3" of the checked boxes in the order they were checked. Its toString
     * is sent as supplementType, for example "[0, 2]", or "[]" when nothing is checked.
     */
    private List<String> uploadType = new ArrayList<>();

    /**
     * Items shown by the grid: the chosen Uris, followed by the "addPic" placeholder while fewer
     * than three are chosen.
     */
    private List<Uri> list_pic = new ArrayList<>();
    /**
     * Request code for the Matisse picker, matched in onActivityResult.
     */
    private final  int REQUEST_IMAGE = 2;
    /**
     * Request code passed to requestPermissions in pickImage.
     */
    public final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * All chosen image Uris and the source from which list_pic is rebuilt. pickImage's
     * maxSelectable keeps the count at three or below.
     */
    private List<Uri> mSelectPath = new ArrayList<>();

    private RecyclerView recycler_correction;


    private EditText correction_content;
    private CheckBox correction_cb0,correction_cb1,correction_cb2,correction_cb3;
    /**
     * Id of the corrected entry, read from the "cpkId" intent extra. It is null if the extra is
     * absent.
     */
    private String cpkId;

    /**
     * 当文件上传成功时候调用此方法fileUrls为上传成功后返回的URL集合
     *
     * @param fileUrls
     */
    public void finishUploadPic(String fileUrls) {
        // Text and types are read again here, at upload completion, so edits made during the
        // upload are what gets sent. The uploaded URLs string is passed on as fileUrls.
        String upkId = cigarApplication.getUserPkId();
        String content = correction_content.getText().toString();
        String supplementType = uploadType.toString();
        LoadingDialog.LoadingShow(CigarInfoCorrectionActivity.this);
        PublishCorrectionRequest(upkId,cpkId, content, supplementType,fileUrls);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No setup happens here; the views are built in setRootView and the title bar in
        // initWidght.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        // The layout must be set before initView, otherwise its findViewById calls would find
        // nothing.
        setContentView(R.layout.activity_cigar_info_correction);
        cigarApplication = (CigarApplication) getApplication();
        // The activity is passed both as context and as activity. FROM_JIUCUO identifies this
        // screen to the uploader.
        upLoadPicUtils = new UpLoadPicUtils(CigarInfoCorrectionActivity.this,CigarInfoCorrectionActivity.this, UpLoadPicUtils.FROM_JIUCUO);
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_jiucuo));
        setTitleBack(true, 0);
        // The right-hand title text serves as the submit button and is handled under title_rightTv
        // in onClick.
        setTitleRightText(getResources().getString(R.string.text_submit));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_rightTv:
                // The button is disabled and the dialog shown only after the fast-click check. When
                // isFastClick returns true, publishCorrection is skipped and both stay as they
                // are.
                if (!OnMultiClickListener.isFastClick()) {
                // Disabling blocks a second submit while one is in progress. The empty-text check,
                // a failed upload and the failing response branches turn it back on.
                setRightBtnEnable(false);
                LoadingDialog.LoadingShow(CigarInfoCorrectionActivity.this);
                publishCorrection();
                }
                break;
        }
    }

    private void initView() {
        cpkId = getIntent().getStringExtra("cpkId");
        correction_content = (EditText) findViewById(R.id.correction_content);
        correction_cb0 = (CheckBox) findViewById(R.id.correction_cb0);
        correction_cb1 = (CheckBox) findViewById(R.id.correction_cb1);
        correction_cb2 = (CheckBox) findViewById(R.id.correction_cb2);
        correction_cb3 = (CheckBox) findViewById(R.id.correction_cb3);
        // Each box adds its code when checked and removes that string when unchecked. For example,
        // checking box 2 and then box 0 gives "[2, 0]".
        correction_cb0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
                if(isChecked){
                    uploadType.add("0");
                }else{
                    uploadType.remove("0");
                }
            }
        });
        correction_cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
                if(isChecked){
                    uploadType.add("1");
                }else{
                    uploadType.remove("1");
                }
            }
        });
        correction_cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
                if(isChecked){
                    uploadType.add("2");
                }else{
                    uploadType.remove("2");
                }
            }
        });
        correction_cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
                if(isChecked){
                    uploadType.add("3");
                }else{
                    uploadType.remove("3");
                }
            }
        });
        //发帖图片
        list_pic.add(Uri.parse("addPic"));
        // The grid starts with only the placeholder tile, added just above.
        recycler_correction = (RecyclerView) findViewById(R.id.recycler_correction);
        mPostImgAdapter = new GridViewQuickAdapter(R.layout.item_gridviewpicture, list_pic);
        recycler_correction.setAdapter(mPostImgAdapter);
        recycler_correction.addItemDecoration(new SpaceItemDecoration(5, 5, 5, 5));
        // Three columns match the three-picture limit, so a full selection fills one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(CigarInfoCorrectionActivity.this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_correction.setLayoutManager(gridLayoutManager);
        mPostImgAdapter.notifyDataSetChanged();
    }

    /**
     * 提交纠错信息
     */
    private void publishCorrection() {
        String upkId = cigarApplication.getUserPkId();
        String content = correction_content.getText().toString();
        String supplementType = uploadType.toString();
        // Empty text stops the submit: the dialog is hidden, the button is re-enabled and a toast
        // is shown, with no upload or request. Text made only of spaces is not empty and passes.
        if (content.isEmpty()) {
            LoadingDialog.LoadingDismiss();
            setRightBtnEnable(true);
            Toast.makeText(CigarInfoCorrectionActivity.this, this.getResources().getString(R.string.text_answercontentnotnull), Toast.LENGTH_LONG).show();
        } else {
            for (int i = 0; i < list_pic.size(); i++) {
                // The "addPic" placeholder is dropped before submitting. It returns when a pick
                // result, a delete or a submit that does not succeed rebuilds list_pic.
                if (list_pic.get(i).equals(Uri.parse("addPic"))) {
                    list_pic.remove(i);
                }
            }
            // While submitting, the grid shows only the chosen images without the add tile.
            mPostImgAdapter.notifyDataSetChanged();
            //先上传图片 在写帖子
            if (mSelectPath.size() > 0) {
                upLoadPicUtils.UpLoadPic(CigarInfoCorrectionActivity.this, mSelectPath, false);
            } else {
                //如果没选图片直接发布
                PublishCorrectionRequest(upkId, cpkId, content, supplementType,null);
            }



        }
    }

    /**
     * 请求网络 提交纠错信息
     * @param upkId
     * @param cpkId
     * @param content
     * @param supplementType
     * @param fileUrls
     */
    private void PublishCorrectionRequest(String upkId,String cpkId, String content, String supplementType,String fileUrls) {
        // Form fields for the post. csPortType is always "1".
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("cpkId", cpkId));
        params.add(new OkHttpUtils.Param("content", content));
        params.add(new OkHttpUtils.Param("supplementType", supplementType));
        params.add(new OkHttpUtils.Param("csPortType", "1"));
        if(null !=  fileUrls){
            params.add(new OkHttpUtils.Param("fileUrls", fileUrls));
        }

        // Posts to the publishSupplement path under ALL_REQUEST_URL, with the user's token.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/publishSupplement", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The loading dialog is dismissed before the response is read, so it closes for
                // every response code.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Code 0 means success. The dialog's confirm button closes the screen, so the
                    // submit button is left disabled.
                    if (code == 0) {
                        new AlertDialog.Builder(CigarInfoCorrectionActivity.this)
                                .setTitle(null)
                                .setMessage(R.string.text_supplementsuccess)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                    } else if (code == -1) {
                        // For code -1 the form is made usable again and the grid restored. The
                        // server's "error" text is shown, or a generic message when that text is
                        // empty.
                        setRightBtnEnable(true);
                        restorePicGrid();
                        // getString throws if "error" is absent. The exception is caught below,
                        // where a failure message is shown.
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarInfoCorrectionActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarInfoCorrectionActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        // Code -3 shows the server's error and starts a new login. The button and
                        // grid are left as they are.
                        String error = jsonObject.getString("error");
                        Toast.makeText(CigarInfoCorrectionActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        // Code 1001 shows the user-not-found message and also starts a new login.
                        Toast.makeText(CigarInfoCorrectionActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else {
                        // Any other code is handled like -1.
                        setRightBtnEnable(true);
                        restorePicGrid();
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarInfoCorrectionActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarInfoCorrectionActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks "code" or "error". A generic
                    // failure toast is shown and the form restored.
                    e.printStackTrace();
                    setRightBtnEnable(true);
                    restorePicGrid();
                    Toast.makeText(CigarInfoCorrectionActivity.this, CigarInfoCorrectionActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure undoes the submit state in the same way as a bad response.
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                restorePicGrid();
                Toast.makeText(CigarInfoCorrectionActivity.this, CigarInfoCorrectionActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Called by UpLoadPicUtils when the picture upload does not succeed.
     */
    public void failUploadPic() {
        // Reverses what the submit click set up: the dialog, the disabled button and the grid
        // without its add tile.
        LoadingDialog.LoadingDismiss();
        setRightBtnEnable(true);
        restorePicGrid();
    }

    private void restorePicGrid() {
        // Rebuilds the grid from mSelectPath. For example, two images give [image1, image2,
        // addPic], while three images give no add tile.
        list_pic.clear();
        list_pic.addAll(mSelectPath);
        if (mSelectPath.size() < 3) list_pic.add(Uri.parse("addPic"));
        mPostImgAdapter.replaceData(list_pic);
    }



    /**
     * 选择图片
     */
    private void pickImage() {
        // If any of storage read, camera or storage write is not granted, only the permission
        // prompt is shown. The picker is not opened in this call, so the user must tap the add
        // tile again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(CigarInfoCorrectionActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(CigarInfoCorrectionActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(CigarInfoCorrectionActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(CigarInfoCorrectionActivity.this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // The picker allows only the free slots. For example, with one image already chosen,
            // maxSelectable is 3 - 1 = 2. Photos taken with the camera are stored through the
            // named file provider.
            Matisse.from(CigarInfoCorrectionActivity.this)
                    .choose(MimeType.ofImage())//只显示图片
                    .showSingleMediaType(true)//只显示选中的类型
                    .capture(true)
                    .captureStrategy(
                            new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities一致
                    .countable(true)//true:选中后显示数字 false:选中后显示对号
                    .maxSelectable(3 - mSelectPath.size())//可选的最大数
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//屏幕方向
                    .thumbnailScale(0.8f)//显示选择图片的缩略图
                    .theme(R.style.Matisse_Dracula)//主题 暗色主题 R.style.Matisse_Dracula
                    .imageEngine(new GlideImageEngine())//加载方式
                    .forResult(REQUEST_IMAGE);//请求码
        }
    }

    /**
     * 回调处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or any other request code, leaves the selection and the grid
        // unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            mSelectPath.addAll(Matisse.obtainResult(data));
            // Each pick appends to the earlier selections instead of replacing them. The picker
            // allows only the remaining slots, so the total never exceeds 3.
            list_pic.clear();
            if (mSelectPath.size() < 3) {
                list_pic.addAll(0, mSelectPath);
                list_pic.add(Uri.parse("addPic"));
            } else {
                list_pic.addAll(0, mSelectPath);
            }
            mPostImgAdapter.replaceData(list_pic);
        }
    }


    /**
     * 发送帖子的adapter
     */
    public class GridViewQuickAdapter extends BaseQuickAdapter<Uri, BaseViewHolder> {


        /**
         * Takes a raw List; list_pic is passed here from initView.
         */
        public GridViewQuickAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Uri item) {
            // Each tile is made square at a quarter of the screen width. For example, a 1080 px
            // wide screen gives 270 by 270 px. The cast requires the image's parent in
            // item_gridviewpicture to be a FrameLayout.
            ImageView picture = helper.getView(R.id.imageView);
            final Button delete = helper.getView(R.id.btn_onpicturedelete);

            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point outPoint = new Point();
            defaultDisplay.getSize(outPoint);
            int width = outPoint.x;//屏幕宽度

            ViewGroup.LayoutParams layoutParams = picture.getLayoutParams();
            ((FrameLayout.LayoutParams) layoutParams).width = width / 4;
            ((FrameLayout.LayoutParams) layoutParams).height = width / 4;
            picture.setLayoutParams(layoutParams);

            // The placeholder tile shows the picholder drawable and hides its delete button. A
            // real image is loaded from its Uri and shows its delete button.
            if(item.toString().equals("addPic")){
                // Glide is not started when isDestroy reports the activity as gone.
                if (!isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.picholder)).into(picture);
                    delete.setVisibility(View.GONE);
                }
            }else{
                if (!isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(item).into(picture);
                }
                delete.setVisibility(View.VISIBLE);
            }

            picture.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Only the placeholder tile opens the picker; tapping a chosen image does
                    // nothing.
                    if (item.toString().equals("addPic")) {
                        pickImage();
                    }
                }
            });

            delete.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    //删除操作
                    if(mSelectPath.size()> 0){
                        // Every entry equal to the tapped Uri is removed. The i-- keeps the index
                        // on the element that shifted into place, so duplicates are removed too.
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            if(mSelectPath.get(i).equals(item)){
                                mSelectPath.remove(i);
                                i--;
                            }
                        }
                    }

                    // Rebuilds list_pic the same way restorePicGrid does, so the add tile comes
                    // back once fewer than three images remain.
                    list_pic.clear();
                    if (mSelectPath.size() < 3) {
                        list_pic.addAll(0, mSelectPath);
                        list_pic.add(Uri.parse("addPic"));
                    } else {
                        list_pic.addAll(0, mSelectPath);
                    }
                    mPostImgAdapter.replaceData(list_pic);
                }
            });

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the selected Uris when the screen is destroyed.
        mSelectPath.clear();
        mSelectPath = new ArrayList<>();
    }


}
