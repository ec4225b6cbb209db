/*
 * Lets the user write a complaint or suggestion, attach up to three images, and post it to the
 * server's feedback endpoint. The submit button in the title bar calls publishComplain. With no
 * images it posts the text at once. With images it hands them to UpLoadPicUtils. The public
 * finishUploadPic takes a string of URLs and posts the same request with them. mSelectPath holds
 * the chosen image Uris, and list_pic mirrors it for the grid, plus an "addPic" placeholder tile
 * while fewer than three images are chosen. setRootView must build cigarApplication and
 * upLoadPicUtils before any click handler runs, because the handlers dereference both.
 */
package cigar.jjw.com.cigarvip.mine.activity;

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
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class ComplainProposeActivity extends BaseActivity {

    private EditText et_publish_complain;
    private RecyclerView recycler_complainpic;
    /**
     * Backing list for the grid adapter: the chosen images in order, then the "addPic" sentinel
     * Uri while fewer than three are chosen. It is rebuilt from mSelectPath after every pick or
     * delete.
     */
    private List<Uri> list_pic = new ArrayList<>();
    private GridViewQuickAdapter mPostImgAdapter;
    private CigarApplication cigarApplication;
    private UpLoadPicUtils upLoadPicUtils;
    /**
     * Request code passed to Matisse.forResult; onActivityResult handles only results that carry
     * this code.
     */
    private final int REQUEST_IMAGE = 2;

    public ComplainProposeActivity() {
    }
    /**
     * Request code passed to requestPermissions when pickImage finds a storage or camera
     * permission missing.
     */
    public final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * The real images the user picked, appended from Matisse results and pruned by the delete
     * button. pickImage limits it to three by shrinking maxSelectable.
     */
    private List<Uri> mSelectPath = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Reads the text field again rather than trusting earlier input. It posts with netUrls set to
     * the given string, or dismisses the loading dialog and shows a toast if the text is empty.
     */
    public void finishUploadPic(String netUrls){
        String comp_upkid = cigarApplication.getUserPkId();
        String comp_content = et_publish_complain.getText().toString();
        String comp_version = CigarApplication.getVersionName(this);
        Log.d("Complain","-------version-------" + comp_version);
        // Both checks test for an empty string, so text made only of spaces still counts as
        // content.
        if (!comp_content.equals("") && !comp_content.isEmpty()){
            // The platform "ANDROID" and port type "1" are fixed values sent with every feedback
            // request from this screen.
            PublishComplainRequest(comp_upkid,comp_content,comp_version,"ANDROID","1",
                    netUrls);
        }else {
            LoadingDialog.LoadingDismiss();
            Toast.makeText(this,getResources().getString(R.string.text_answercontentnotnull),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_complainpropose);

        cigarApplication = (CigarApplication) getApplication();

        upLoadPicUtils = new UpLoadPicUtils(this,this, UpLoadPicUtils.FROM_ComplainPropose);

        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();

        setTitleName(getResources().getString(R.string.text_complainandpropose));
        setTitleBack(true,0);
        setTitleRightText(getResources().getString(R.string.text_submit));
    }

    @Override
    public void onClick(View view) {
        // Handles the title-bar buttons: back closes the screen and the right-hand text button
        // submits.
        switch (view.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_rightTv:
                // Fast repeat taps are ignored. Before the request starts, the submit button is
                // disabled and the loading dialog is shown; each error path below dismisses the
                // dialog and re-enables the button.
                if(!OnMultiClickListener.isFastClick()) {
                    setRightBtnEnable(false);
                    LoadingDialog.LoadingShow(this);
                    publishComplain();
                }
                break;
        }
    }

    private void initView() {
        et_publish_complain = (EditText) findViewById(R.id.et_publish_complain);
        recycler_complainpic = (RecyclerView) findViewById(R.id.recycler_complainpic);

        // Seeds the grid with only the placeholder, so the first screen shows one add tile. The
        // adapter recognises it by comparing the Uri's string form with "addPic".
        list_pic.add(Uri.parse("addPic"));
        mPostImgAdapter = new GridViewQuickAdapter(R.layout.item_gridviewpicture,list_pic);
        recycler_complainpic.setAdapter(mPostImgAdapter);
        recycler_complainpic.addItemDecoration(new SpaceItemDecoration(5,5,5,5));
        // Three columns, which matches the three-image limit, so all chosen images plus the add
        // tile fit in at most two rows.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        //设置为垂直布局，这也是默认的
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_complainpic.setLayoutManager(manager);

        mPostImgAdapter.notifyDataSetChanged();
    }

    private void publishComplain() {
        String userPkId = cigarApplication.getUserPkId();
        String content = et_publish_complain.getText().toString();
        String version = CigarApplication.getVersionName(this);
        if (!content.equals("") && !content.isEmpty()){
            // Strips any "addPic" entry so that only real image Uris reach the uploader.
            for (int i = 0; i < mSelectPath.size(); i++) {
                if (mSelectPath.get(i).toString().equals("addPic")){
                    mSelectPath.remove(i);
                }
            }
            // When images exist, the upload helper takes over and the loading dialog stays up.
            // Otherwise the request goes out now, with null netUrls, so that parameter is left
            // out.
            if (mSelectPath.size() > 0){
                upLoadPicUtils.UpLoadPic(this,mSelectPath,false);
            }else {
                PublishComplainRequest(userPkId,content,version,"ANDROID","1",null);
            }
        }else {
            LoadingDialog.LoadingDismiss();
            setRightBtnEnable(true);
            Toast.makeText(this,getResources().getString(R.string.text_answercontentnotnull),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the form parameters in a fixed order. netUrls is added only when non-null, so a post
     * without images sends five parameters and one with images sends six.
     */
    private void PublishComplainRequest(String userPkId, String content, String version, String mobileSystem, String portType,String compUrls){

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",userPkId));
        params.add(new OkHttpUtils.Param("content",content));
        params.add(new OkHttpUtils.Param("version",version));
        params.add(new OkHttpUtils.Param("mobileSystem",mobileSystem));
        params.add(new OkHttpUtils.Param("portType",portType));
        if (compUrls != null){
            params.add(new OkHttpUtils.Param("netUrls",compUrls));
        }

        // Posts to the feedback path under the shared base URL, sending the user's token with the
        // call. The callback below decides the UI outcome from the JSON "code" field.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "set/publishFeedBack", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so it closes even if parsing fails.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("PublishPostActivity","------建议成功--------"+response);
                    int code = jsonObject.getInt("code");
                    // Code 0 means success. The submit button stays disabled and the confirm
                    // button closes the screen, so the same feedback cannot be sent twice.
                    if (code == 0){

                        new AlertDialog.Builder(ComplainProposeActivity.this)
                                .setTitle(null)
                                .setMessage(R.string.text_complainsuccess)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                    }else if(code == -1){
                        // Code -1 shows the server's "error" text, or a generic parameter-error
                        // string when that text is empty.
                        setRightBtnEnable(true);
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(ComplainProposeActivity.this, getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(ComplainProposeActivity.this, error,Toast.LENGTH_LONG).show();
                        }
                    }else if(code == -3){
                        // Code -3 shows the server's error message, then sends the user back
                        // through LogoutAndLogin.
                        setRightBtnEnable(true);
                        String error = jsonObject.getString("error");
                        Toast.makeText(ComplainProposeActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code == 1001){
                        // Code 1001 logs the user out and shows the user-not-found message.
                        setRightBtnEnable(true);
                        cigarApplication.LogoutAndLogin();
                        Toast.makeText(ComplainProposeActivity.this, getResources().getString(R.string.request_usernotin) ,Toast.LENGTH_LONG).show();
                    }else {
                        // Any other code is handled like -1: the server text if present, otherwise
                        // the generic message.
                        setRightBtnEnable(true);
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(ComplainProposeActivity.this, getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(ComplainProposeActivity.this, error,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks "code", or when a branch above
                    // reads an "error" key that is absent; getString throws in that case.
                    e.printStackTrace();
                    setRightBtnEnable(true);
                    Toast.makeText(ComplainProposeActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failure: the dialog closes, the button works again, and a generic
                // failure toast is shown.
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Log.d("PublishPostActivity","------建议失败--------"+e.getMessage());
                Toast.makeText(ComplainProposeActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        },params);
    }


    /**
     * Because && binds tighter than ||, the SDK check guards only the read-storage test; the
     * camera and write tests run on every version. If any of the three is missing, all three are
     * requested and the picker is not opened on this tap.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED|| ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Opens an image-only picker with camera capture and a counter. maxSelectable is three
            // minus what is already chosen: with one image picked, two more are allowed. When
            // three are chosen the add tile is hidden, so this branch is not reached with zero
            // left.
            Matisse.from(this)
                    .choose(MimeType.ofImage()) // 选择 mime 的类型
                    .showSingleMediaType(true)

                    .capture(true) // 启用拍照
                    .captureStrategy(new CaptureStrategy(false,"cigar.jjw.com.cigarvip.fileprovider")) // 拍照的图片路径地址
                    .countable(true)
                    .maxSelectable(3 - mSelectPath.size())    // 最多共3张
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.8f) // 缩略图的比例
                    .theme(R.style.Matisse_Dracula) // 黑色主题
                    .imageEngine(new GlideImageEngine()) // 使用的图片加载引擎
                    .forResult(REQUEST_IMAGE); // 设置作为标记的请求码
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. Accepted results are appended, so
        // earlier choices are kept.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            mSelectPath.addAll(Matisse.obtainResult(data));

            // Rebuilds the display list from scratch, so the old placeholder never stays mid-list.
            list_pic.clear();
            // The "addPic" placeholder is appended only while fewer than 3 images are selected.
            // This matches maxSelectable (3 in all), so the add tile disappears once 3 are chosen.
            if (mSelectPath.size() < 3 ){
                list_pic.addAll(0,mSelectPath);
                list_pic.add(Uri.parse("addPic"));
            }else {
                list_pic.addAll(0,mSelectPath);
            }
            // Hands the rebuilt list to the adapter, which then redraws the grid.
            mPostImgAdapter.replaceData(list_pic);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties both lists so no picked Uris stay held after the screen closes.
        mSelectPath.clear();
        list_pic.clear();

    }

    /**
     * Binds each Uri in list_pic to a square tile. It shows the placeholder drawable with no
     * delete button for "addPic", and otherwise the image with a delete button.
     */
    public class GridViewQuickAdapter extends BaseQuickAdapter<Uri,BaseViewHolder> {

        public GridViewQuickAdapter(int layoutResId, @Nullable List<Uri> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Uri item) {
            ImageView imageView = helper.getView(R.id.imageView);
            Button btn_onpicturedelete = helper.getView(R.id.btn_onpicturedelete);

            // Tile side is a quarter of the screen width in pixels; for a 1080-pixel-wide display
            // each tile is 270 by 270.
            Display display = getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            int picwidth = outSize.x;

            FrameLayout.LayoutParams imageView_layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            imageView_layoutParams.width = imageView_layoutParams.height = picwidth / 4;
            imageView.setLayoutParams(imageView_layoutParams);

            // Skips image loading once the host activity is destroyed, since Glide will not start
            // a load for a destroyed activity.
            if (!BaseActivity.isDestroy((Activity) mContext)){
                if (item.toString().equals("addPic")){
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.picholder)).into(imageView);
                    btn_onpicturedelete.setVisibility(View.GONE);
                }else {
                    Glide.with(mContext).load(item).into(imageView);
                    btn_onpicturedelete.setVisibility(View.VISIBLE);
                }
            }


            imageView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Only the placeholder tile opens the picker; tapping a real image does
                    // nothing.
                    if (item.toString().equals("addPic")){
                        pickImage();
                    }
                }
            });

            btn_onpicturedelete.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Removes every entry equal to this tile's Uri. Stepping i back after a
                    // removal re-checks the element that shifted into that index, so adjacent
                    // duplicates are caught too.
                    if (mSelectPath.size() > 0){
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            if (mSelectPath.get(i).equals(item)){
                                mSelectPath.remove(i);
                                i -- ;
                            }
                        }
                    }

                    // Same rebuild as after picking. Deleting from three images down to two brings
                    // the add tile back.
                    list_pic.clear();
                    if (mSelectPath.size() < 3 ){
                        list_pic.addAll(0,mSelectPath);
                        list_pic.add(Uri.parse("addPic"));
                    }else {
                        list_pic.addAll(0,mSelectPath);
                    }
                    mPostImgAdapter.replaceData(list_pic);
                }
            });
        }
    }
}
