/*
 * Lets the signed-in user write feedback, attach up to three images and post it to the server.
 * mSelectPath is the data list of the three-column grid drawn by GridViewQuickAdapter. It holds
 * the picked image Uris plus, while fewer than three are picked, a placeholder Uri parsed from
 * "addPic" that draws as the add tile. Tapping that tile runs pickImage, which removes the
 * placeholder and opens the Matisse picker, and onActivityResult appends the results and puts the
 * placeholder back. Submitting checks the text, then either hands the images to UpLoadPicUtils or
 * calls PublishFeedBackRequest directly; finishUploadPic sends the same request with an uploaded
 * file url.
 */
package cigar.jjw.com.cigarvip.mine.activity;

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
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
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

public class FeedBackActivity extends BaseActivity {
    /**
     * Request code passed with the storage and camera permission request in pickImage.
     */
    public final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Request code for the Matisse picker; onActivityResult acts only on results that carry it.
     */
    private final int REQUEST_IMAGE = 2;
    private CigarApplication cigarApplication;

    private EditText et_publish_context;
    private RecyclerView recycler_feedbackpic;// 选取图片的GridView;

    /**
     * The adapter is built on this same list object, so every add or remove here is a change to
     * the grid's data, and replaceData is called afterwards to redraw.
     */
    private List<Uri> mSelectPath = new ArrayList<>();
    private GridViewQuickAdapter mPostImgAdapter;


    private UpLoadPicUtils upLoadPicUtils;

    /**
     * Optional intent extra. When present it becomes the screen title and makes the online button
     * visible; when absent the default feedback title is used and the button is hidden.
     */
    private String fromActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_feed_back);
        cigarApplication = (CigarApplication) this.getApplication();
        // Helper that uploads the attached images when feedback is submitted with pictures.
        upLoadPicUtils = new UpLoadPicUtils(this, this, UpLoadPicUtils.FROM_FEEDBACK);
        fromActivity = getIntent().getStringExtra("fromActivity");
        // Starts the list empty before initView adds the single placeholder entry.
        mSelectPath = new ArrayList<>();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        if (fromActivity!=null) {
            setTitleName(fromActivity);
        } else {
            setTitleName(getResources().getString(R.string.text_feedback));
        }

        setTitleBack(true, 0);

        // The right-hand title text acts as the submit button and is handled as title_rightTv in
        // onClick.
        setTitleRightText(getResources().getString(R.string.text_submit));


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.title_rightTv) {
            // The submit button is disabled and the loading dialog shown once the fast-click
            // check passes. Failed or rejected submissions turn the button back on.
            if (!OnMultiClickListener.isFastClick()) {
                setRightBtnEnable(false);
                LoadingDialog.LoadingShow(this);
                publishFeedBack();
            }

        }
    }

    private void initView() {

        Button btn_onLine = findViewById(R.id.btn_onLine);
        // Opens the user home page for one fixed user id passed as the userPkId extra.
        btn_onLine.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent mIntent = new Intent(FeedBackActivity.this, UsersHomeActivity.class);
                mIntent.putExtra("userPkId","ad15a4c0793f43b6962dc9b429642af9");
                startActivity(mIntent);
            }
        });


        if (fromActivity!=null) {
            btn_onLine.setVisibility(View.VISIBLE);
        } else {
            btn_onLine.setVisibility(View.GONE);
        }

        et_publish_context = findViewById(R.id.et_publish_context);
        recycler_feedbackpic = (RecyclerView) findViewById(R.id.recycler_feedbackpic);

        // An empty form shows one cell, the add tile.
        mSelectPath.add(Uri.parse("addPic"));
        mPostImgAdapter = new GridViewQuickAdapter(R.layout.item_gridviewpicture, mSelectPath);
        recycler_feedbackpic.setAdapter(mPostImgAdapter);
        recycler_feedbackpic.addItemDecoration(new SpaceItemDecoration(5, 5, 5, 5));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_feedbackpic.setLayoutManager(gridLayoutManager);
        // The grid wraps every three cells, so three images fill exactly one row.
        mPostImgAdapter.notifyDataSetChanged();
    }

    /**
     * 发送反馈*/
    private void publishFeedBack() {
        String fromUPkId = cigarApplication.getUserPkId();
        String feedbackContent = et_publish_context.getText().toString();
        String version = CigarApplication.getVersionName(this);
        // Either test alone catches an empty string. Text made only of spaces passes and is sent.
        if (feedbackContent.equals("") || feedbackContent.isEmpty()) {
            LoadingDialog.LoadingDismiss();
            setRightBtnEnable(true);
            Toast.makeText(this, getResources().getString(R.string.text_answercontentnotnull), Toast.LENGTH_SHORT).show();
        } else {
            // Works on a copy so the placeholder stays in the grid while the images are being
            // sent.
            List<Uri> uploadPaths = new ArrayList<>(mSelectPath);
            for (int i = 0; i < uploadPaths.size(); i++) {
                if (uploadPaths.get(i).equals(Uri.parse("addPic"))) {
                    Log.d("FeedBack", uploadPaths.get(i) + "------对比一下--------" + Uri.parse("addPic"));
                    uploadPaths.remove(i);
                }
            }
            if (uploadPaths.size() > 0) {
                Log.d("FeedBack", "-------上传的图片--------" + uploadPaths.toString());
                // The images are handed to the upload helper here, and this method does not post
                // the feedback itself on this path.
                upLoadPicUtils.UpLoadPic(this, uploadPaths, false);
            } else {
                // With no images the request goes out at once; the null file url leaves the
                // fileUrls parameter out.
                PublishFeedBackRequest(fromUPkId, feedbackContent, version, "ANDROID","0",null);
            }
        }
    }
    /**
     * Reads the text, version and user id again when called, so the request uses the text as it
     * stands at that moment. An empty text dismisses the loading dialog and shows the same toast
     * as publishFeedBack.
     */
    public void finishUploadPic(String fileUrl) {
        String fromUPkId = cigarApplication.getUserPkId();
        String feedbackContent = et_publish_context.getText().toString();
        String version = CigarApplication.getVersionName(this);
        if (feedbackContent.isEmpty()) {
            LoadingDialog.LoadingDismiss();
            Toast.makeText(this, getResources().getString(R.string.text_answercontentnotnull), Toast.LENGTH_SHORT).show();
        } else {
            PublishFeedBackRequest(fromUPkId, feedbackContent, version, "ANDROID","0",fileUrl);

        }
    }
    /**
     * 反馈
     * @param UPkId 用户Id
     * @param content 反馈的内容
     * @param version 版本号
     * @param mobileSystem 移动设备系统
     * @param portType 接收终端
     * @param fileUrls 图片地址
    * */
    private void PublishFeedBackRequest(String UPkId, String content, String version, String mobileSystem,String portType,String fileUrls) {
        // Builds the form parameters in a fixed order; fileUrls is added only when a url was
        // given.
        List<OkHttpUtils.Param> publishfeedbackparams = new ArrayList<>();
        publishfeedbackparams.add(new OkHttpUtils.Param("upkId", UPkId));//用户主键
        publishfeedbackparams.add(new OkHttpUtils.Param("content", content));

        publishfeedbackparams.add(new OkHttpUtils.Param("version", version));

        publishfeedbackparams.add(new OkHttpUtils.Param("mobileSystem", mobileSystem));
        publishfeedbackparams.add(new OkHttpUtils.Param("portType", portType));
        if (fileUrls!=null) {
            publishfeedbackparams.add(new OkHttpUtils.Param("fileUrls", fileUrls));
        }
        // Posts to the publishFeedBack endpoint with the user's token. Both callbacks dismiss the
        // loading dialog first, whatever the outcome.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "set/publishFeedBack", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObjectResult = new JSONObject(response);
                    Log.d("PublishPostActivity", "------反馈成功--------" + response);
                    // getInt throws JSONException when "code" is missing, which lands in the catch
                    // below. Any code other than 0 turns the submit button back on before the
                    // message is shown.
                    int code = jsonObjectResult.getInt("code");
                    if (code != 0) setRightBtnEnable(true);
                    // On success the button stays disabled, and confirming the dialog closes the
                    // screen.
                    if (code == 0) {
                        new AlertDialog.Builder(FeedBackActivity.this)
                                .setTitle(null)
                                .setMessage(R.string.text_feedbacksuccess)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FeedBackActivity.this.finish();
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else if (code == -1) {//参数异常
                        // getString throws JSONException when "error" is absent. That exception is
                        // caught below, which shows a generic failure toast.
                        String error = jsonObjectResult.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(FeedBackActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {//用户互踢
                        // The server message is shown, then the app logs out and returns to login.
                        String error = jsonObjectResult.getString("error");
                        Toast.makeText(FeedBackActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {//用户不存在
                        Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObjectResult.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(FeedBackActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setRightBtnEnable(true);
                    Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network or transport failure: the dialog closes, the submit button is turned
                // back on and a generic failure toast is shown.
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Log.d("PublishPostActivity", "------反馈失败--------" + e.getMessage());
                Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, publishfeedbackparams);
    }


    /**
     * 图片选择
     *
     */
    private void pickImage(int maxSum) {
        // If any of the three permissions is missing, all three are requested and the picker is
        // not opened. In that branch the placeholder is not removed, so the add tile stays in the
        // grid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请存储和相机权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Removes the placeholder before picking so new images are appended after the real
            // ones. onActivityResult then adds it back at the end. Example: [a, addPic] becomes
            // [a], picking b gives [a, b], and the placeholder is appended to make [a, b, addPic].
            if (mSelectPath.size() > 0) {
                for (int i = 0; i < mSelectPath.size(); i++) {
                    if (mSelectPath.get(i).equals(Uri.parse("addPic"))) {
                        mSelectPath.remove(i);
                    }
                }
            }
            // Images only, with camera capture through the app's file provider, numbered selection
            // and at most maxSum picks, so the total never goes past three.
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))
                    .countable(true)
                    .maxSelectable(maxSum)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.8f)
                    .theme(R.style.Matisse_Dracula)
                    .imageEngine(new GlideImageEngine())
                    .forResult(REQUEST_IMAGE);

        }
    }


    /**
     * 显示图片适配器
     */
    public class GridViewQuickAdapter extends BaseQuickAdapter<Uri, BaseViewHolder> {
        public GridViewQuickAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Uri item) {
            ImageView imageView = helper.getView(R.id.imageView);
            Button btn_deleteimagview = helper.getView(R.id.btn_onpicturedelete);
            WindowManager wm = FeedBackActivity.this.getWindowManager();
            Display defaultDisplay = wm.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int width = point.x;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // Each cell is a square a quarter of the screen width. Example: on a 1080 px wide
            // display, width and height are both 270 px.
            params.width = params.height = width / 4;
            imageView.setLayoutParams(params);
            //宽高都设为屏幕宽度的四分之一
            if (!BaseActivity.isDestroy(((Activity) mContext))) {
                if (item.equals(Uri.parse("addPic"))) {//判断是否显示图片选择
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.picholder)).into(imageView);
                    btn_deleteimagview.setVisibility(View.GONE);
                } else {
                    Glide.with(mContext).load(item).into(imageView);
                    btn_deleteimagview.setVisibility(View.VISIBLE);
                }
            }

            imageView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Only the add tile opens the picker. The number still allowed is three minus
                    // the real images. Example: two picked images give pickImage(1).
                    if (item.equals(Uri.parse("addPic"))) {
                        int pickedCount = 0;
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            if (mSelectPath.get(i).equals(Uri.parse("addPic"))) {
                            } else {
                                pickedCount = pickedCount + 1;
                            }
                        }
                        pickImage(3-pickedCount);
                    }
                }
            });

            btn_deleteimagview.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Removes every entry equal to this Uri. The i-- keeps the index on the
                    // element that moved into the removed slot.
                    if (mSelectPath.size() > 0) {
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            if (mSelectPath.get(i).equals(item)) {
                                mSelectPath.remove(i);
                                i--;
                            }
                        }
                    }
                    // After a delete there are always fewer than three images, so the add tile
                    // comes back unless it is still there. Example: 3 images, delete one, leaves
                    // 2 images plus the placeholder.
                    if (mSelectPath.size()<3 && !mSelectPath.contains(Uri.parse("addPic"))) {
                        mSelectPath.add(Uri.parse("addPic"));
                    }
                    mPostImgAdapter.replaceData(mSelectPath);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Appends the picked Uris after the ones already there. Example: one kept image plus two
        // new ones makes three, so no placeholder is added and the add tile disappears.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            //选中的图片的Url地址
            List<Uri> selectedUriAll = Matisse.obtainResult(data);
            mSelectPath.addAll(selectedUriAll);
            if (mSelectPath.size()<3) {
                mSelectPath.add(Uri.parse("addPic"));
            }
            mPostImgAdapter.replaceData(mSelectPath);
        } else if (requestCode == REQUEST_IMAGE && !mSelectPath.contains(Uri.parse("addPic"))) {
            // A cancelled pick puts back the add tile that pickImage took out.
            mSelectPath.add(Uri.parse("addPic"));
            mPostImgAdapter.replaceData(mSelectPath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list and the adapter's data when the screen is destroyed.
        mSelectPath.clear();
        mPostImgAdapter.replaceData(mSelectPath);

    }
}
