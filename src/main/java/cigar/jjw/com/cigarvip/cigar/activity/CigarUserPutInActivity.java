/*
 * Screen where a user submits a new cigar entry: it collects either a chosen brand or typed brand
 * details, cigar names, origin, size, price and description, up to three gallery images and two
 * logo images, then posts them to the cigar/putInCigar endpoint. A brand choice arrives through
 * onNewIntent as a JSON extra that sets bpkId and shows the typed-brand section for the "#其它"
 * entry. Images come from the Matisse picker in onActivityResult and fill a three-column grid
 * whose last cell is an add button while fewer than three are chosen. Submitting runs upRequest,
 * which checks the fields and then uploads pending images one request at a time; each upload
 * callback stores its returned URL and calls the next upload or upRequest again, so the final post
 * happens only once every needed URL is set.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;
import cigar.jjw.com.cigarvip.homepage.activity.ShowAllCigarBrandListActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.GlideImageEngine;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.UploadPicUtil;
import cigar.jjw.com.cigarvip.jmessage.util.StringUtil;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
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

public class CigarUserPutInActivity extends BaseActivity {

    /**
     * Label of the brand picker; its text also decides, through the "#其它" entry, whether the typed
     * brand fields are read and shown.
     */
    private TextView tv_selectbrand;
    private LinearLayout linear_selectbrand;
    /**
     * Section holding the typed brand name, brand detail and brand logo; hidden until the "#其它"
     * brand is selected in onNewIntent.
     */
    private LinearLayout linear_putinbrand;
    private EditText et_putincigarbrand;
    private EditText et_putinbranddetail;
    private ImageView img_putinbrandlogo;
    private EditText et_putincigarnamezh;
    private EditText et_putincigarnameen;
    private EditText et_putincigarplace;
    private EditText et_putincigarprice;
    private EditText et_putincigarlength;
    private EditText et_putincigarring;
    private EditText et_putincigardetail;
    private ImageView img_putincigarlogo;
    private RecyclerView recycler_putincigarpic;
    /**
     * Backing list of the image grid: the chosen image Uris followed, while fewer than three are
     * chosen, by the "addPic" sentinel Uri that draws the add button.
     */
    private List<Uri> list_pic = new ArrayList<>();
    private GridViewQuickAdapter mPostImgAdapter;
    private CigarApplication cigarApplication;
    /**
     * Brand bean parsed from the JSON extra in onNewIntent.
     */
    private CigarTypeInfoBean.CigarTypeInfo selectCigarBrand;
    /**
     * Primary key of the chosen brand; empty means no brand picked, which makes upRequest demand
     * the typed brand name, detail and logo.
     */
    private String bpkId = "";
    /**
     * Server URLs from finished uploads; an empty value means that image still has to be uploaded,
     * and upRequest skips any upload whose URL is already set.
     */
    String brandLogoUrl = "";
    String CigarLogoUrl = "";
    /**
     * JSON array text built by uploadFile from the gallery upload; cleared whenever the gallery
     * selection changes so the new set is uploaded again.
     */
    String picUrls = "";
    /**
     * Every File handed to an upload request is appended here.
     */
    private List<File> waterPicFile = new ArrayList<>();
    /**
     * Request codes passed to pickImage and Matisse.forResult; onActivityResult uses them to tell
     * gallery picks from brand-logo and cigar-logo picks.
     */
    private final int REQUEST_IMAGE = 2;
    private final int REQUEST_BRANDLOGO = 3;
    private final int REQUEST_CIGARLOGO = 4;
    public final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Gallery images chosen so far, capped at three by the maxSelectable value in pickImage;
     * list_pic is always rebuilt from this list.
     */
    private List<Uri> mSelectPath = new ArrayList<>();


    /**
     * Local Uris of the picked logos, set in onActivityResult; a non-null value with an empty
     * matching URL field means an upload is still pending.
     */
    private Uri brandLogo;
    private Uri cigarLogo;

    /**
     * Stores the bean only; the label, bpkId and the typed-brand section are left unchanged,
     * unlike the path through onNewIntent.
     */
    public void setSelectCigarBrand(CigarTypeInfoBean.CigarTypeInfo selectCigarBrand) {
        this.selectCigarBrand = selectCigarBrand;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_cigar_user_put_in);
        cigarApplication = (CigarApplication) getApplication();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_ruku));
        setTitleBack(true, 0);
        setTitleRightText(getResources().getString(R.string.text_submit));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回
                // The back button just closes the screen; no uploaded URLs or picks are kept.
                finish();
                break;
            // The submit button is turned off at once on press. It is turned back on when a check
            // fails, an upload fails, or a request fails or returns an error code.
            case R.id.title_rightTv:
                //发布
                setRightBtnEnable(false);
                // publishPutIn runs only when isFastClick reports the press as not too quick after
                // the last one.
                if (!OnMultiClickListener.isFastClick())
                    publishPutIn();//发布
                break;
        }
    }

    private void initView() {
        // Opens the brand list, passing "fromActivity" so that screen knows which caller to return
        // the choice to; the choice comes back through onNewIntent.
        tv_selectbrand = (TextView) findViewById(R.id.tv_selectbrand);
        tv_selectbrand.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(CigarUserPutInActivity.this, ShowAllCigarBrandListActivity.class);
                intent.putExtra("fromActivity", "CigarUserPutIn");
                startActivity(intent);
            }
        });
        linear_putinbrand = (LinearLayout) findViewById(R.id.linear_putinbrand);
        linear_putinbrand.setVisibility(View.GONE);
        et_putincigarbrand = (EditText) findViewById(R.id.et_putincigarbrand);
        et_putinbranddetail = (EditText) findViewById(R.id.et_putinbranddetail);
        img_putinbrandlogo = (ImageView) findViewById(R.id.img_putinbrandlogo);
        et_putincigarnamezh = (EditText) findViewById(R.id.et_putincigarnamezh);
        et_putincigarnameen = (EditText) findViewById(R.id.et_putincigarnameen);
        et_putincigarplace = (EditText) findViewById(R.id.et_putincigarplace);
        et_putincigarprice = (EditText) findViewById(R.id.et_putincigarprice);
        et_putincigarlength = (EditText) findViewById(R.id.et_putincigarlength);
        et_putincigarring = (EditText) findViewById(R.id.et_putincigarring);
        et_putincigardetail = (EditText) findViewById(R.id.et_putincigardetail);
        img_putincigarlogo = (ImageView) findViewById(R.id.img_putincigarlogo);
        recycler_putincigarpic = (RecyclerView) findViewById(R.id.recycler_putincigarpic);

        // Starts the grid with only the add-button sentinel, so an empty selection shows one cell
        // that opens the picker.
        list_pic.add(Uri.parse("addPic"));
        mPostImgAdapter = new GridViewQuickAdapter(
                R.layout.item_gridviewpicture, list_pic);
        recycler_putincigarpic.setAdapter(mPostImgAdapter);
        recycler_putincigarpic.addItemDecoration(new SpaceItemDecoration(5, 5, 5, 5));
        // Three columns, matching the limit of three gallery images.
        GridLayoutManager manager = new GridLayoutManager(CigarUserPutInActivity.this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_putincigarpic.setLayoutManager(manager);
        // Both logo views open the single-image picker; the request code routes the result to the
        // matching logo field in onActivityResult.
        mPostImgAdapter.notifyDataSetChanged();
        img_putinbrandlogo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                pickImage(REQUEST_BRANDLOGO);
            }
        });
        img_putincigarlogo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                pickImage(REQUEST_CIGARLOGO);
            }
        });

    }


    //发布入库请求
    private void publishPutIn() {
        // Shows the loading dialog before checking and uploading; every exit path in upRequest and
        // the callbacks dismisses it again.
        LoadingDialog.LoadingShow(CigarUserPutInActivity.this);
        upRequest();

    }

    private void upRequest() {
        // Brand name and detail stay empty unless the label reads "#其它", so with no bpkId and any
        // other label the brand-name check below fails.
        String brandName = "";
        String brandContent = "";
        if (tv_selectbrand.getText().equals("#其它")) {
            brandName = et_putincigarbrand.getText().toString();
            brandContent = et_putinbranddetail.getText().toString();
        }
        String nickName = et_putincigarnamezh.getText().toString();
        String guanName = et_putincigarnameen.getText().toString();
        String produceAddress = et_putincigarplace.getText().toString();
        String longSize = et_putincigarlength.getText().toString();
        String roundSize = et_putincigarring.getText().toString();
        String content = et_putincigardetail.getText().toString();
        String guidePrice = et_putincigarprice.getText().toString();

        // 未选择品牌时，品牌名称、说明和LOGO必须填写
        if (bpkId == null || bpkId.equals("")) {
            // These three brand checks run only when no brand key is set. The logo passes with
            // either a picked Uri or an already uploaded URL.
            if (StringUtil.isEmpty(brandName)) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(CigarUserPutInActivity.this, "请填写品牌名称", Toast.LENGTH_LONG).show();
                return;
            }
            if (StringUtil.isEmpty(brandContent)) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(CigarUserPutInActivity.this, "请填写品牌说名", Toast.LENGTH_LONG).show();
                return;
            }
            if (brandLogo == null && StringUtil.isEmpty(brandLogoUrl)) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(CigarUserPutInActivity.this, "请上传品牌LOGO", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Each failed check dismisses the loading dialog, shows a message naming the first empty
        // field and turns the submit button back on; the checks run in field order and stop at the
        // first failure.
        if (StringUtil.isEmpty(nickName)) {
            LoadingDialog.LoadingDismiss();
            Toast.makeText(CigarUserPutInActivity.this, "请填写雪茄名称", Toast.LENGTH_LONG).show();
            setRightBtnEnable(true);
            return;
        }
        if (StringUtil.isEmpty(guanName)) {
            LoadingDialog.LoadingDismiss();
            Toast.makeText(CigarUserPutInActivity.this, "请填写雪茄英文名称", Toast.LENGTH_LONG).show();
            setRightBtnEnable(true);
            return;
        }
        if (StringUtil.isEmpty(produceAddress)) {
            LoadingDialog.LoadingDismiss();
            Toast.makeText(CigarUserPutInActivity.this, "请填写雪茄产地", Toast.LENGTH_LONG).show();
            setRightBtnEnable(true);
            return;
        }
        if (StringUtil.isEmpty(content)) {
            LoadingDialog.LoadingDismiss();
            Toast.makeText(CigarUserPutInActivity.this, "请填写雪茄描述", Toast.LENGTH_LONG).show();
            setRightBtnEnable(true);
            return;
        }
        if (StringUtil.isEmpty(longSize)) {
            LoadingDialog.LoadingDismiss();
            Toast.makeText(CigarUserPutInActivity.this, "请填写雪茄长度", Toast.LENGTH_LONG).show();
            setRightBtnEnable(true);
            return;
        }
        if (StringUtil.isEmpty(roundSize)) {
            LoadingDialog.LoadingDismiss();
            Toast.makeText(CigarUserPutInActivity.this, "请填写雪茄环径", Toast.LENGTH_LONG).show();
            setRightBtnEnable(true);
            return;
        }
        if (StringUtil.isEmpty(guidePrice)) {
            LoadingDialog.LoadingDismiss();
            Toast.makeText(CigarUserPutInActivity.this, "请填写雪茄参考价格", Toast.LENGTH_LONG).show();
            setRightBtnEnable(true);
            return;
        }
        // 已上传过的图片不再重复上传
        if (mSelectPath != null && mSelectPath.size() > 0 && StringUtil.isEmpty(picUrls)) {
            // At most one upload starts per call, in the order gallery, cigar logo, brand logo.
            // Each upload callback calls upRequest again, directly or after chaining on, and these
            // checks then skip work already done. Example with all three pending: upRequest,
            // uploadFile, uploadBrandFile, uploadCigarFile, upRequest, which now finds all URLs
            // set and falls through to the submit.
            uploadFile();
        } else if (cigarLogo != null && cigarLogo.toString().length() > 0 && StringUtil.isEmpty(CigarLogoUrl)) {
            uploadCigarFile();
        } else if (brandLogo != null && brandLogo.toString().length() > 0 && StringUtil.isEmpty(brandLogoUrl)) {
            uploadBrandFile();
        } else {
            //直接上传入库信息
            putInCigarRequest(cigarApplication.getUserPkId(),
                    bpkId,
                    brandName,
                    brandContent,
                    brandLogoUrl,
                    nickName,
                    guanName,
                    produceAddress,
                    longSize,
                    roundSize,
                    picUrls,
                    content,
                    CigarLogoUrl,
                    guidePrice);
        }
    }

    //上传所有图片
    public void uploadFile() {
        // Builds one multipart part named "file" per chosen image, each typed image/png, and posts
        // them together with the user token.
        List<OkHttpUtils.Param> list = new ArrayList<>();
        for (int i = 0; i < mSelectPath.size(); i++) {//将选中的图片转成Param
            // Skips the add-button sentinel if it is present, so only real images are read into
            // Files.
            if (!mSelectPath.get(i).toString().equals("addPic")) {
                File file = UploadPicUtil.getFileFromUri(CigarUserPutInActivity.this, mSelectPath.get(i));
                waterPicFile.add(file);
                MediaType mediaType = MediaType.Companion.parse("image/png");
                RequestBody fileBody = RequestBody.Companion.create(file, mediaType);
                OkHttpUtils.Param param = new OkHttpUtils.Param("file", file.getName(), fileBody);
                list.add(param);
            }
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "file/upload", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // Any non-zero code turns the submit button back on before the code-specific
                    // message below.
                    if (code != 0) setRightBtnEnable(true);
                    if (code == 0) {
                        String data = object.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        // Wraps each returned URL string in an object with urlType "1". For
                        // example data ["u1","u2"] gives
                        // [{"picUrl":"u1","urlType":"1"},{"picUrl":"u2","urlType":"1"}], which is
                        // stored as text in picUrls.
                        JSONArray array = new JSONArray();
                        for (int i = 0, j = jsonArray.length(); i < j; i++) {
                            try {
                                JSONObject picUrlObject = new JSONObject();
                                picUrlObject.put("picUrl", jsonArray.get(i).toString());
                                picUrlObject.put("urlType", "1");
                                array.put(picUrlObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        picUrls = array.toString();
                        // Chains to the brand logo and then the cigar logo when their Uris are
                        // set. Otherwise it goes back to upRequest, which now sees picUrls filled
                        // and moves to the submit.
                        if (brandLogo != null && brandLogo.toString().length() > 0) {
                            uploadBrandFile();
                        } else if (cigarLogo != null && cigarLogo.toString().length() > 0) {
                            uploadCigarFile();
                        } else {
                            upRequest();
                        }
                    } else if (code == -1) {

                        LoadingDialog.LoadingDismiss();
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {
                        LoadingDialog.LoadingDismiss();
                        String error = object.getString("error");
                        Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else {
                        LoadingDialog.LoadingDismiss();
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            // A transport failure turns the submit button back on here. URLs stored by earlier
            // finished uploads are kept, so a retry resumes after them.
            @Override
            public void onFailure(final Exception exception) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();

            }
        }, list);
    }

    //上传品牌图片
    public void uploadBrandFile() {
        // Uploads the single brand logo picked in onActivityResult; the server reply carries the
        // URL as the first element of the data array.
        List<OkHttpUtils.Param> list = new ArrayList<>();
        File file = UploadPicUtil.getFileFromUri(CigarUserPutInActivity.this, brandLogo);
        waterPicFile.add(file);
        MediaType mediaType = MediaType.Companion.parse("image/png");
        RequestBody fileBody = RequestBody.Companion.create(file, mediaType);
        OkHttpUtils.Param param = new OkHttpUtils.Param("file", file.getName(), fileBody);
        list.add(param);

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "file/upload", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(final String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code != 0) setRightBtnEnable(true);
                    if (code == 0) {
                        String data = object.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        // Only the first returned URL is kept, and it is sent later as
                        // brandLogoUrl when no brand key is set.
                        brandLogoUrl = jsonArray.get(0).toString();
                        // Continues to the cigar logo when one is picked, otherwise back to
                        // upRequest for the remaining checks and the submit.
                        if (cigarLogo != null && cigarLogo.toString().length() > 0) {
                            uploadCigarFile();
                        } else {
                            upRequest();
                        }
                    } else if (code == -1) {

                        LoadingDialog.LoadingDismiss();
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {
                        LoadingDialog.LoadingDismiss();
                        String error = object.getString("error");
                        Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else {
                        LoadingDialog.LoadingDismiss();
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(final Exception exception) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, list);
    }

    //上传雪茄图片
    public void uploadCigarFile() {
        // Uploads the single cigar logo; it is the last step of every chain, so on success it
        // always returns to upRequest.
        List<OkHttpUtils.Param> list = new ArrayList<>();
        File file = UploadPicUtil.getFileFromUri(CigarUserPutInActivity.this, cigarLogo);
        waterPicFile.add(file);
        MediaType mediaType = MediaType.Companion.parse("image/png");
        RequestBody fileBody = RequestBody.Companion.create(file, mediaType);
        OkHttpUtils.Param param = new OkHttpUtils.Param("file", file.getName(), fileBody);
        list.add(param);

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "file/upload", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code != 0) setRightBtnEnable(true);
                    if (code == 0) {
                        String data = object.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        // Stored URL is sent as logoUrl in the final submit, and it also stops
                        // upRequest from uploading this logo again.
                        CigarLogoUrl = jsonArray.get(0).toString();
                        upRequest();
                    } else if (code == -1) {

                        LoadingDialog.LoadingDismiss();
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {
                        LoadingDialog.LoadingDismiss();
                        String error = object.getString("error");
                        Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else {
                        LoadingDialog.LoadingDismiss();
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(final Exception exception) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();

            }
        }, list);

    }


    /**
     * Posts the entry to cigar/putInCigar. The values are taken from upRequest at the moment every
     * needed upload has finished; upkId identifies the submitting user.
     */
    private void putInCigarRequest(String upkId,
                                   String bpkId,
                                   String brandName,
                                   String brandContent,
                                   String brandLogoUrl,
                                   String nickName,
                                   String guanName,
                                   String produceAddress,
                                   String longSize,
                                   String roundSize,
                                   String picUrl,
                                   String content,
                                   String logoUrl,
                                   String guidePrice) {
        List<OkHttpUtils.Param> param = new ArrayList<>();
        param.add(new OkHttpUtils.Param("upkId", upkId));
        // When bpkId is non-null the brand is referenced by its key and the three typed brand
        // fields are sent as empty strings; only a null bpkId sends the typed name, detail and
        // logo URL.
        if (bpkId != null) {
            param.add(new OkHttpUtils.Param("bpkId", bpkId));
            param.add(new OkHttpUtils.Param("brandName", ""));
            param.add(new OkHttpUtils.Param("brandContent", ""));
            param.add(new OkHttpUtils.Param("brandLogoUrl", ""));
        } else {
            param.add(new OkHttpUtils.Param("bpkId", ""));
            param.add(new OkHttpUtils.Param("brandName", brandName));
            param.add(new OkHttpUtils.Param("brandContent", brandContent));
            param.add(new OkHttpUtils.Param("brandLogoUrl", brandLogoUrl));
        }

        param.add(new OkHttpUtils.Param("nickName", nickName));
        param.add(new OkHttpUtils.Param("guanName", guanName));
        param.add(new OkHttpUtils.Param("produceAddress", produceAddress));
        param.add(new OkHttpUtils.Param("longSize", longSize));
        param.add(new OkHttpUtils.Param("roundSize", roundSize));
        // picUrl is left out only when null; an empty string, as when no gallery image was chosen,
        // is still sent.
        if (picUrl != null) {
            param.add(new OkHttpUtils.Param("picUrl", picUrl));
        }
        param.add(new OkHttpUtils.Param("content", content));
        param.add(new OkHttpUtils.Param("logoUrl", logoUrl));
        param.add(new OkHttpUtils.Param("guidePrice", guidePrice));


        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/putInCigar", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                // The dialog is dismissed first because every outcome below ends the request.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code != 0) setRightBtnEnable(true);
                    // On success the button stays disabled and a dialog confirms the entry;
                    // pressing confirm closes the screen.
                    if (code == 0) {//入库成功
                        new AlertDialog.Builder(CigarUserPutInActivity.this)
                                .setTitle(null)
                                .setMessage(R.string.text_putinsuccess)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                })
                                .show();


                    } else if (code == -1) {
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == -3) {
                        String error = object.getString("error");
                        Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else if (code == 1015) {
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarUserPutInActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    } else {
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarUserPutInActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(final Exception exception) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(CigarUserPutInActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, param);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Receives the brand chosen on the brand list screen as a JSON extra named "selectCigar",
        // parsed with Gson into a brand bean.
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            if (!intent.getStringExtra("selectCigar").isEmpty()) {
                String selectCigar = intent.getStringExtra("selectCigar");
                selectCigarBrand = new Gson().fromJson(selectCigar, CigarTypeInfoBean.CigarTypeInfo.class);
                if (selectCigarBrand != null) {
                    // The label takes the brand name and bpkId takes the brand key, which decides
                    // in upRequest whether typed brand fields are required.
                    tv_selectbrand.setText(selectCigarBrand.getBrandName());
                    bpkId = selectCigarBrand.getPkId();
                    // Only the "#其它" entry shows the typed-brand section; any other brand hides it
                    // again.
                    if (tv_selectbrand.getText().equals("#其它")) {
                        linear_putinbrand.setVisibility(View.VISIBLE);
                    } else {
                        linear_putinbrand.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks leave every field as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // New picks are appended to the earlier ones. picUrls is cleared so the whole set
                // is uploaded on the next submit.
                mSelectPath.addAll(Matisse.obtainResult(data));
                picUrls = "";
                list_pic.clear();
                // Rebuilds the grid from mSelectPath. With two images the list becomes [img1,
                // img2, addPic]; with three it is [img1, img2, img3], so no add cell remains and
                // the picker cannot exceed three.
                if (mSelectPath.size() < 3) {//图片不足三张，显示加号
                    list_pic.addAll(0, mSelectPath);
                    list_pic.add(Uri.parse("addPic"));
                } else {
                    list_pic.addAll(0, mSelectPath);
                }
                mPostImgAdapter.replaceData(list_pic);
            } else if (requestCode == REQUEST_BRANDLOGO) {
                // Only the first result is used, matching maxSelectable(1) for the logo pickers; a
                // new pick replaces the earlier Uri.
                brandLogo = Matisse.obtainResult(data).get(0);
                // Glide is skipped when isDestroy reports the activity gone, since loading into a
                // destroyed activity's views can throw.
                if (!isDestroy(CigarUserPutInActivity.this)) {
                    Glide.with(CigarUserPutInActivity.this).load(Matisse.obtainResult(data).get(0)).into(img_putinbrandlogo);
                }
            } else if (requestCode == REQUEST_CIGARLOGO) {
                cigarLogo = Matisse.obtainResult(data).get(0);
                if (!isDestroy(CigarUserPutInActivity.this)) {
                    Glide.with(CigarUserPutInActivity.this).load(Matisse.obtainResult(data).get(0)).into(img_putincigarlogo);
                }
            }
        }

    }

    //图片
    private void pickImage(int REQUEST_CODE) {
        // && binds tighter than ||, so the SDK check applies only to the read-storage test. Any of
        // the three permissions missing triggers a request for all three with code 101 instead of
        // opening the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // The three branches differ only in maxSelectable: the slots left of three for gallery
            // images and one
            // for each logo. capture(true) adds a camera entry, and the captureStrategy authority
            // must match a FileProvider declared for the app, or captured photos cannot be handed
            // to the camera.
            if (REQUEST_CODE == REQUEST_IMAGE) {
                // For the gallery the limit is the number of free slots: with one image already
                // chosen, up to two more can be picked.
                Matisse.from(CigarUserPutInActivity.this)
                        .choose(MimeType.ofImage())// 全部格式
                        .showSingleMediaType(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))
                        .countable(true)
                        .maxSelectable(3 - mSelectPath.size())
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//竖屏
                        .thumbnailScale(0.8f)//缩略图清晰度
                        .theme(R.style.Matisse_Dracula)
                        .imageEngine(new GlideImageEngine())
                        .forResult(REQUEST_CODE);
            } else if (REQUEST_CODE == REQUEST_BRANDLOGO) {
                Matisse.from(CigarUserPutInActivity.this)
                        .choose(MimeType.ofImage())// 全部格式
                        .showSingleMediaType(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//竖屏
                        .thumbnailScale(0.8f)//缩略图清晰度
                        .theme(R.style.Matisse_Dracula)
                        .imageEngine(new GlideImageEngine())
                        .forResult(REQUEST_CODE);
            } else if (REQUEST_CODE == REQUEST_CIGARLOGO) {
                Matisse.from(CigarUserPutInActivity.this)
                        .choose(MimeType.ofImage())// 全部格式
                        .showSingleMediaType(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//竖屏
                        .thumbnailScale(0.8f)//缩略图清晰度
                        .theme(R.style.Matisse_Dracula)
                        .imageEngine(new GlideImageEngine())
                        .forResult(REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //雪茄图片适配器
    public class GridViewQuickAdapter extends BaseQuickAdapter<Uri, BaseViewHolder> {

        /**
         * Adapter for the image grid; it reads and rewrites the activity's list_pic, mSelectPath
         * and picUrls, so it only works as an inner class of this activity.
         */
        public GridViewQuickAdapter(int layoutResId, List<Uri> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Uri item) {
            final ImageView imageView = helper.getView(R.id.imageView);
            Button deleteButton = helper.getView(R.id.btn_onpicturedelete);
            // Each cell is made square at a quarter of the screen width, computed on every bind: a
            // 1080-pixel-wide display gives 270-pixel cells.
            Display display = getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            int width = outSize.x;
            int imgWidth = width / 4;//设置长宽为屏幕宽度的1/4
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.width = params.height = imgWidth;
            imageView.setLayoutParams(params);

            // The sentinel cell draws the placeholder drawable and hides its delete button; real
            // images load from their Uri with the delete button shown.
            if (item.toString().equals("addPic")) {//添加图
                if (!BaseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.picholder)).into(imageView);
                    deleteButton.setVisibility(View.GONE);
                }

            } else {
                if (!BaseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(item).into(imageView);
                }
                deleteButton.setVisibility(View.VISIBLE);
            }
            imageView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Only the sentinel cell opens the gallery picker; taps on real images do
                    // nothing.
                    if (item.toString().equals("addPic")) {
                        pickImage(REQUEST_IMAGE);
                    }

                }
            });

            deleteButton.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Removes every entry equal to this cell's Uri; i-- re-checks the index that
                    // the next element has just shifted into.
                    if (mSelectPath.size() > 0) {
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            if (mSelectPath.get(i).equals(item)) {
                                mSelectPath.remove(i);
                                i--;
                            }
                        }
                    }
                    // Clears picUrls so the remaining images are uploaded again, then rebuilds the
                    // grid the same way as after a pick, bringing the add cell back below three
                    // images.
                    picUrls = "";
                    list_pic.clear();
                    if (mSelectPath.size() < 3) {//图片不足三张，显示加号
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
}
