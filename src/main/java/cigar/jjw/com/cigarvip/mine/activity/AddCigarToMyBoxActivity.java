package cigar.jjw.com.cigarvip.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.activity.MainPageBigPictureActivity;
import cigar.jjw.com.cigarvip.homepage.activity.ShowAllCigarBrandListActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.GlideImageEngine;
import cigar.jjw.com.cigarvip.homepage.util.MainBigPictureImageSize;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.jmessage.util.StringUtil;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.UpLoadPicUtils;
import cigar.jjw.com.cigarvip.mine.bean.MyCigarBoxBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zyyoona7.picker.DatePickerView;
import com.zyyoona7.picker.ex.DayWheelView;
import com.zyyoona7.picker.ex.MonthWheelView;
import com.zyyoona7.picker.ex.YearWheelView;
import com.zyyoona7.wheel.WheelView;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding a cigar to the user's box. When "fromActivity" is "MyCigarBoxDetail" it edits
 * an existing entry instead. It holds up to three pictures and keeps an unsent draft in the
 * "collectCigarSave" preferences.
 */
public class AddCigarToMyBoxActivity extends BaseActivity {
    private EditText et_addcigerbatching, et_addcigarstory, et_addcigarname;
    private TextView tv_addcigartime, tv_addcigarname;
    private RecyclerView gridView_addcigarpicture;
    private CheckBox cb_addcigartoboxshare;
    private AlertDialog dialog;
    private String cigarpkId = "", fromActivity, selectCigarName, cpkId, myCigarDetail, cigarName;

    private String upkId, cigarType = "0";
    /**
     * Pictures shown in the grid. The adapter is built on this same list. While fewer than three
     * entries are held, the last one is the sentinel Uri "add", which draws the pick-picture cell.
     * Remove that sentinel before uploading, saving or counting pictures.
     */
    private List<Uri> mSelectPath = new ArrayList<>();// 文件路径
    // The grid as shown when submit was tapped, put back when the submit does not succeed.
    private List<Uri> mShownPath = new ArrayList<>();

    /**
     * Pictures the user removed from the grid. When this list is non-empty, submitting goes
     * through deleteupFile first, and that call sends the record once the delete succeeds.
     */
    private ArrayList<Uri> mDeletePath = new ArrayList<>();//删除的路径

    private MyCigarBoxBean.MyCigarInfo myCigarBoxInfo;

    private final int REQUEST_IMAGE = 2;
    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    private UpLoadPicUtils upLoadPicUtils;

    private String saveCigar, saveTime, savePicPath, saveBatching, saveContent;
    private GridViewQuickAdapter gridAdapter;

    private CigarApplication cigarApplication;
    private List<String> cigarBrandList = new ArrayList<>();
    private List<List<String>> cigarList = new ArrayList<>();
    private CigarDetailsInfoBean cigarDetailsBean;
    private CigarTypeInfoBean cigarTypeBean;

    private String selectBrandName;

    private EmotionMainFragment emotionMainFragment;

    /**
     * Submits the record after pictures are uploaded. If removals are pending, the record is sent
     * from deleteupFile's success path instead, with this array passed along as picUrls.
     */
    public void finishUploadPic(JSONArray picArray) throws JSONException {
        if (mDeletePath.size() > 0) {
            deleteupFile(picArray);//删除图片
        } else {
            // Adds entries that are already server URLs ("http:") to the picture array, starting
            // from the second entry.
            for (int i = 1; i < mSelectPath.size(); i++) {
                if (mSelectPath.get(i).toString().indexOf("http:") >= 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("picUrl", mSelectPath.get(i));
                    picArray.put(jsonObject);
                }
            }
            String cpkId = this.cigarpkId;
            String batching = et_addcigerbatching.getText().toString().trim();
            String remark = et_addcigarstory.getText().toString().trim();
            String smokeDate = tv_addcigartime.getText().toString().trim() + " 00:00:00";
            long nowLong = System.currentTimeMillis();
            long smokeDateLong = getStringToDate(smokeDate);
            // fpkIds is empty here because no deletions are pending, so addCigarRequest leaves
            // that parameter out.
            addCigarRequest(upkId, cpkId, batching, remark, smokeDate, picArray.toString(), "");
        }
    }

    /**
     * Called by UpLoadPicUtils when the picture upload does not succeed.
     */
    public void failUploadPic() {
        LoadingDialog.LoadingDismiss();
        setRightBtnEnable(true);
        restorePicGrid();
    }

    private void restorePicGrid() {
        mSelectPath.clear();
        mSelectPath.addAll(mShownPath);
        gridAdapter.replaceData(mSelectPath);
    }

    public AddCigarToMyBoxActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_addcigartomybox);
        setResult(REQUEST_STORAGE_READ_ACCESS_PERMISSION, new Intent());
        cigarApplication = (CigarApplication) getApplication();//获取到相应的application
        upLoadPicUtils = new UpLoadPicUtils(this, this, UpLoadPicUtils.FROM_ADDCIGARTOBOX);
        upkId = cigarApplication.getUserPkId();
        fromActivity = getIntent().getStringExtra("fromActivity");
        myCigarDetail = getIntent().getStringExtra("myCigarDetail");
        cigarName = getIntent().getStringExtra("cigarName");
        if (getIntent().getStringExtra("cigarType") != null) cigarType = getIntent().getStringExtra("cigarType");
        cpkId = getIntent().getStringExtra("cpkId");
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_addmycigar));
        setTitleBack(true, 0);
        if (fromActivity != null) {
            setTitleRightText(getResources().getString(R.string.text_change));
        } else {
            setTitleRightText(getResources().getString(R.string.text_upload));
        }
    }

    private void saveCache() {
        // && binds tighter than ||, so the first clause means "a cigar name other than the prompt
        // is shown". The picture count is compared with 1, not 0, because the "add" sentinel alone
        // makes a size of 1.
        if (tv_addcigarname.getText().toString().length() > 0 && !tv_addcigarname.getText().toString().equals(getString(R.string.text_choosecigar))
                || et_addcigarname.getText().toString().length() > 0 || et_addcigarstory.getText().toString().length() > 0
                || et_addcigerbatching.getText().toString().length() > 0 || !tv_addcigartime.getText().toString().equals(getString(R.string.text_touchtochangetime)) || mSelectPath.size() > 1) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_tip)
                    .setMessage(R.string.dialog_issave)
                    .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            SharedPreferences collectCigarSave = getSharedPreferences("collectCigarSave", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = collectCigarSave.edit();
                            // The old draft is cleared and committed first. Without this, a key
                            // not written this time (for example savePicPath when no pictures
                            // remain) would keep a value from an earlier draft.
                            edit.clear();
                            edit.commit();
                            // The picker label wins over the free-text name. The free-text name is
                            // stored while free-text entry is shown or the label still shows the
                            // choose prompt.
                            if (et_addcigarname.getVisibility() != View.VISIBLE && !tv_addcigarname.getText().toString().equals(getString(R.string.text_choosecigar))) {
                                edit.putString("saveCigar", tv_addcigarname.getText().toString());
                            } else {
                                edit.putString("saveCigar", et_addcigarname.getText().toString());
                            }
                            edit.putString("saveTime", tv_addcigartime.getText().toString());
                            edit.putString("saveBatching", et_addcigerbatching.getText().toString());

                            edit.putString("saveContent", et_addcigarstory.getText().toString());

                            // Drops the "add" sentinel so it is not stored as a picture path.
                            for (int j = 0; j < mSelectPath.size(); j++) {
                                if (mSelectPath.get(j).equals(Uri.parse("add"))) {
                                    mSelectPath.remove(j);
                                }
                            }
                            if (mSelectPath.size() > 0) {
                                edit.putString("savePicPath", mSelectPath.toString());
                            }
                            edit.commit();
                            et_addcigarstory.setText("");
                            et_addcigerbatching.setText("");
                            et_addcigarname.setText("");
                            tv_addcigarname.setText(R.string.text_choosecigar);
                            tv_addcigartime.setText(R.string.text_touchtochangetime);
                            mSelectPath.clear();
                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // finish() only marks the activity to close, so the draft is still
                            // cleared and the fields reset after it.
                            finish();
                            SharedPreferences collectCigarSave = getSharedPreferences("collectCigarSave", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = collectCigarSave.edit();
                            edit.clear();
                            edit.commit();

                            et_addcigarstory.setText("");
                            et_addcigerbatching.setText("");
                            et_addcigarname.setText("");
                            tv_addcigarname.setText(R.string.text_choosecigar);
                            tv_addcigartime.setText(R.string.text_touchtochangetime);
                            mSelectPath.clear();
                        }
                    })
                    .show();
        } else {
            finish();
            et_addcigarstory.setText("");
            et_addcigerbatching.setText("");
            et_addcigarname.setText("");
            tv_addcigarname.setText(R.string.text_choosecigar);
            tv_addcigartime.setText(R.string.text_touchtochangetime);
            mSelectPath.clear();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back) {//返回键
            saveCache();
        } else if (id == R.id.title_rightTv) {
            // The loading dialog and the disabled button must be undone on every validation exit
            // below. Each early return restores both.
            if (!OnMultiClickListener.isFastClick()) {
                LoadingDialog.LoadingShow(this);
                setRightBtnEnable(false);
                // After 其它 the typed name is looked up now that it is typed; a name that matches
                // no cigar leaves no id from an earlier choice.
                if (et_addcigarname.getVisibility() == View.VISIBLE) {
                    cigarpkId = "";
                    String inputCigarName = et_addcigarname.getText().toString().trim();
                    for (int i = 0; i < cigarDetailsBean.getData().size(); i++) {
                        if (cigarDetailsBean.getData().get(i).getGuanName().equals(inputCigarName)) {
                            cigarpkId = cigarDetailsBean.getData().get(i).getPkId();
                            cigarType = cigarDetailsBean.getData().get(i).getCigarType();
                        }
                    }
                }
                String cpkId = this.cigarpkId;
                String batching = et_addcigerbatching.getText().toString().trim();
                String remark = et_addcigarstory.getText().toString().trim();
                // The picker writes "y-m-d". Adding " 00:00:00" lets R.string.date_format parse
                // it, and the server receives this same string as smokeDate.
                String smokeDate = tv_addcigartime.getText().toString().trim() + " 00:00:00";
                long smokeDateLong = getStringToDate(smokeDate);
                long nowLong = System.currentTimeMillis();
                // Checks run in this order: not in the future, then batching non-empty, then
                // remark non-empty. Only the first failure is shown. If the date text cannot be
                // parsed, getStringToDate returns the current time, which passes this check.
                if (smokeDateLong > nowLong) {
                    Toast.makeText(this, getResources().getString(R.string.text_nowismax), Toast.LENGTH_SHORT).show();
                    setRightBtnEnable(true);
                    LoadingDialog.LoadingDismiss();
                    return;
                } else if (batching.equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.text_batchingnotnull), Toast.LENGTH_SHORT).show();
                    setRightBtnEnable(true);
                    LoadingDialog.LoadingDismiss();
                    return;
                } else if (remark.equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.text_storenotnull), Toast.LENGTH_SHORT).show();
                    setRightBtnEnable(true);
                    LoadingDialog.LoadingDismiss();
                    return;
                } else {
                    mShownPath = new ArrayList<>(mSelectPath);
                    // Drops the "add" sentinel before the upload list is built.
                    for (int j = 0; j < mSelectPath.size(); j++) {
                        if (mSelectPath.get(j).equals(Uri.parse("add"))) {
                            mSelectPath.remove(j);
                        }
                    }
                    boolean noUrlUp = false;
                    // Entries that are already server URLs ("http:") are removed, so only local
                    // pictures are uploaded. i-- revisits the index that the next entry shifted
                    // into. noUrlUp ends true if at least one local picture remains.
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        if (!mSelectPath.get(i).toString().contains("http:")) {
                            noUrlUp = true;
                        } else {
                            mSelectPath.remove(i);
                            i--;
                        }
                    }
                    // With local pictures present, the upload starts here and the request is sent
                    // later.
                    if (noUrlUp) {
                        if (mSelectPath.size() > 0) {
                            upLoadPicUtils.UpLoadPic(this, mSelectPath, true);
                        }
                    } else {
                        // No local pictures. If the user removed any, delete them on the server
                        // first; deleteupFile then submits with empty picUrls.
                        if (mDeletePath.size() > 0) {
                            deleteupFile(null);//删除图片
                        } else {
                            // Nothing to upload or delete, so the record is sent with no picUrls
                            // and no fpkIds.
                            addCigarRequest(upkId, cpkId, batching, remark, smokeDate, "", "");
                        }
                    }
                }
            }
        }
    }

    private void initView() {
        TextView tv_postexplain = findViewById(R.id.tv_postexplain);
        TextView tv_postmenu = findViewById(R.id.tv_postmenu);

        tv_postexplain.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(AddCigarToMyBoxActivity.this, WebViewActivity.class);
                intent.putExtra("url", cigarApplication.getExplainInfo().getString("postandmainpage", null));
                startActivity(intent);
            }
        });
        tv_postmenu.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(AddCigarToMyBoxActivity.this, WebViewActivity.class);
                intent.putExtra("url", cigarApplication.getExplainInfo().getString("postmenu", null));
                startActivity(intent);
            }
        });

        // Draft saved by saveCache. Each key defaults to "", and an empty value leaves its field
        // at the layout default.
        SharedPreferences collectCigarSave = getSharedPreferences("collectCigarSave", Context.MODE_PRIVATE);
        saveCigar = collectCigarSave.getString("saveCigar", "");
        saveTime = collectCigarSave.getString("saveTime", "");
        savePicPath = collectCigarSave.getString("savePicPath", "");
        saveBatching = collectCigarSave.getString("saveBatching", "");
        saveContent = collectCigarSave.getString("saveContent", "");

        tv_addcigartime = findViewById(R.id.tv_addcigartime);
        et_addcigerbatching = findViewById(R.id.et_addcigerbatching);
        et_addcigarstory = findViewById(R.id.et_addcigarstory);
        tv_addcigarname = findViewById(R.id.tv_addcigarname);
        tv_addcigarname.setText(R.string.text_choosecigar);
        tv_addcigarname.setVisibility(View.VISIBLE);
        et_addcigarname = findViewById(R.id.et_addcigarname);
        et_addcigarname.setVisibility(View.GONE);
        gridView_addcigarpicture = findViewById(R.id.gridView_addcigarpicture);
        // A name passed in by the caller preselects the cigar and its id. A stored draft name,
        // restored further down, replaces the shown text and, when it matches a known cigar,
        // cigarpkId.
        if (cigarName != null && !StringUtil.isEmpty(cigarName)) {
            et_addcigarname.setVisibility(View.GONE);
            tv_addcigarname.setVisibility(View.VISIBLE);
            tv_addcigarname.setText(cigarName);
            cigarpkId = cpkId;
        }
        cb_addcigartoboxshare = findViewById(R.id.cb_addcigartoboxshare);
        Drawable drawable = getResources().getDrawable(R.drawable.checkboxselector);
        // setCompoundDrawables uses the drawable's bounds, so the bounds must be set first or the
        // check icon is drawn with zero size.
        drawable.setBounds(0, 0, 40, 40);
        cb_addcigartoboxshare.setCompoundDrawables(drawable, null, null, null);
        cb_addcigartoboxshare.setChecked(false);
        cb_addcigartoboxshare.setVisibility(View.VISIBLE);

        // The story is capped at 200 characters, which also limits what emoji insertion can
        // append.
        et_addcigarstory.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        cigarTypeBean = cigarApplication.getCigarTypeBean();
        cigarDetailsBean = cigarApplication.getCigarDetailsBean();

        // Builds one name list per brand, matched by brand pkId against each detail's bpkId.
        // cigarList.get(i) always belongs to cigarBrandList.get(i). A brand with no cigars gets
        // the single entry "暂无", so no inner list is empty.
        for (int i = 0; i < cigarTypeBean.getData().size(); i++) {
            cigarBrandList.add(cigarTypeBean.getData().get(i).getBrandName());
            List<String> itemcigarList = new ArrayList<>();
            for (int j = 0; j < cigarDetailsBean.getData().size(); j++) {
                if (cigarTypeBean.getData().get(i).getPkId().equals(cigarDetailsBean.getData().get(j).getBpkId())) {
                    itemcigarList.add(cigarDetailsBean.getData().get(j).getGuanName());
                }
            }
            if (itemcigarList.size() <= 0) {
                itemcigarList.add("暂无");
            }
            cigarList.add(itemcigarList);
        }

        if (saveCigar.length() > 0) {
            getChooseCigar(saveCigar);
        }

        if (saveContent.length() > 0) {
            et_addcigarstory.setText(saveContent);
            et_addcigarstory.setSelection(saveContent.length());
        }

        if (saveTime.length() > 0) {
            tv_addcigartime.setText(saveTime);
        }
        if (saveBatching.length() > 0) {
            et_addcigerbatching.setText(saveBatching);
            et_addcigerbatching.setSelection(saveBatching.length());
        }

        // Reverses the List.toString() format written in saveCache. For example "[u1, u2]" becomes
        // "u1, u2" and then the Uris u1 and u2.
        if (savePicPath.length() > 0) {
            savePicPath = savePicPath.replace("[", "").replace("]", "");
            List<String> savePaths = Arrays.asList(savePicPath.split(", "));
            List<Uri> paths = new ArrayList<>();
            for (String item : savePaths) {
                paths.add(Uri.parse(item));
            }
            mSelectPath.addAll(paths);
        }

        tv_addcigartime.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                showDatePickerDialog(tv_addcigartime);
            }
        });
        tv_addcigarname.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(AddCigarToMyBoxActivity.this, ShowAllCigarBrandListActivity.class);
                intent.putExtra("fromActivity", "addCigarToBox");
                startActivity(intent);
            }
        });

        gridView_addcigarpicture = findViewById(R.id.gridView_addcigarpicture);
        gridAdapter = new AddCigarToMyBoxActivity.GridViewQuickAdapter(R.layout.item_gridviewpicture, mSelectPath);
        gridView_addcigarpicture.setAdapter(gridAdapter);
        gridView_addcigarpicture.addItemDecoration(new SpaceItemDecoration(5, 5, 10, 5));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);//设置为3列
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridView_addcigarpicture.setLayoutManager(gridLayoutManager);
        gridView_addcigarpicture.setNestedScrollingEnabled(false);
        gridView_addcigarpicture.setHasFixedSize(true);
        gridView_addcigarpicture.setFocusable(false);
        gridAdapter.notifyDataSetChanged();
        // Edit mode hides the share checkbox because sharing only follows a new collect. It also
        // fills the fields from the JSON record passed in "myCigarDetail".
        if (fromActivity != null && fromActivity.equals("MyCigarBoxDetail")) {
            cb_addcigartoboxshare.setVisibility(View.GONE);
            Gson gson = new Gson();
            myCigarBoxInfo = gson.fromJson(myCigarDetail, MyCigarBoxBean.MyCigarInfo.class);
            SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.date_format));//声明指定日期格式
            // smokeDate arrives as epoch milliseconds in a string. The formatted value has its "
            // 00:00:00" time part stripped so it matches what the picker writes.
            Long collectTimeMillis = Long.parseLong(myCigarBoxInfo.getSmokeDate());
            tv_addcigartime.setText(sdf.format(collectTimeMillis).replace(" 00:00:00", ""));
            et_addcigerbatching.setText(myCigarBoxInfo.getBatching());
            et_addcigarstory.setText(myCigarBoxInfo.getRemark());

            // The shown name is found by cigar pkId. When several details match, the last match
            // wins. When none match, the label keeps its current text.
            for (int z = 0; z < cigarDetailsBean.getData().size(); z++) {
                if (myCigarBoxInfo.getCpkId().equals(cigarDetailsBean.getData().get(z).getPkId())) {
                    tv_addcigarname.setText(cigarDetailsBean.getData().get(z).getGuanName());
                }
            }
            // Existing pictures come in as server URLs. On submit the "http:" filter keeps them
            // out of the upload.
            for (int i = 0; i < myCigarBoxInfo.getCollectFileUrls().size(); i++) {
                mSelectPath.add(Uri.parse(myCigarBoxInfo.getCollectFileUrls().get(i).getPicUrl()));
            }
            gridAdapter.replaceData(mSelectPath);
            cigarpkId = myCigarBoxInfo.getCpkId();
        }
        // The sentinel is appended after all real pictures (draft and edit record) are loaded, so
        // it stays the last cell.
        if (mSelectPath != null && mSelectPath.size() < 3) {
            mSelectPath.add(Uri.parse("add"));
        }
        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Counts real pictures by subtracting sentinel entries. For example ["a", "b",
                // add] gives 2.
                int picturecount = mSelectPath.size();
                for (int i = 0; i < mSelectPath.size(); i++) {
                    if (mSelectPath.get(i).equals(Uri.parse("add"))) {
                        picturecount = picturecount - 1;
                    }
                }
                if (mSelectPath.get(position).equals(Uri.parse("add"))) {
                    pickImage();
                } else {
                    MainBigPictureImageSize mainBigPictureImageSize = new MainBigPictureImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    // The viewer array holds only real pictures. Because the sentinel is last, the
                    // first picturecount entries are real, and position indexes into the same
                    // order.
                    String[] url = new String[picturecount];
                    for (int j = 0; j < picturecount; j++) {
                        if (!mSelectPath.get(j).equals(Uri.parse("add"))) {
                            url[j] = mSelectPath.get(j).toString();
                        }
                    }
                    new MainPageBigPictureActivity(AddCigarToMyBoxActivity.this, url, null, "", position, mainBigPictureImageSize);
                }
            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_addcigarstory, 0);

        initEmotionMainFragment();
    }

    /**
     * Applies a cigar chosen in the brand list, which arrives through onNewIntent. "其它" switches
     * to free-text entry. Any other name sets cigarpkId and cigarType from the first detail whose
     * guanName equals it, or the last one if several match.
     */
    public void getChooseCigar(String selectCigarName) {
        tv_addcigarname.setText(selectCigarName);
        if (selectCigarName.equals("其它")) {
            tv_addcigarname.setVisibility(View.GONE);
            et_addcigarname.setVisibility(View.VISIBLE);
            et_addcigarname.requestFocus();
            et_addcigarname.setText("");
            et_addcigarname.setSelection(et_addcigarname.getText().length());
            // The field was just cleared, so this lookup compares an empty name.
            String inputCigarName = et_addcigarname.getText().toString();
            for (int i = 0; i < cigarDetailsBean.getData().size(); i++) {
                if (cigarDetailsBean.getData().get(i).getGuanName().equals(inputCigarName)) {
                    cigarpkId = cigarDetailsBean.getData().get(i).getPkId();
                }
            }
        } else {
            tv_addcigarname.setVisibility(View.VISIBLE);
            et_addcigarname.setVisibility(View.GONE);
            et_addcigarname.clearFocus();
            String cigarName = tv_addcigarname.getText().toString();
            for (int i = 0; i < cigarDetailsBean.getData().size(); i++) {
                if (cigarDetailsBean.getData().get(i).getGuanName().equals(cigarName)) {
                    cigarpkId = cigarDetailsBean.getData().get(i).getPkId();
                    cigarType = cigarDetailsBean.getData().get(i).getCigarType();
                }
            }
        }
    }

    /**
     * The emoji panel is bound to the story field. It is added to the back stack, which is why
     * back presses are first offered to it in onBackPressed.
     */
    public void initEmotionMainFragment() {
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, new Bundle());
        emotionMainFragment.setAddCigarToMyBoxActivity(this, "addCigarToMyBoxActivity", cigarApplication);
        //绑定主面板
        emotionMainFragment.bindToContentView(et_addcigarstory);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fl_emotionview_addcigar, emotionMainFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The draft prompt runs on every back press, before the emoji panel gets a chance to
        // intercept the press.
        saveCache();
        if (emotionMainFragment != null) {
            if (!emotionMainFragment.isInterceptBackPress()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void getEmojpicture(String data) {
        SpannableStringBuilder sb = new SpannableStringBuilder(data);
        Resources res = getResources();

        /* 匹配"[]"及其中的表情名称 */
        Pattern emojiPattern = Pattern.compile("\\[([\u4E00-\u9FA5\\w])+\\]");
        // Each "[name]" token made of CJK or word characters is looked up as an emoji. Unknown
        // names stay as plain text.
        Matcher matcher = emojiPattern.matcher(sb);
        while (matcher.find()) {
                /* 获取匹配到的具体字符 */
            String key = matcher.group();
                /* 获取匹配到的字符在字符串中的起始位置 */
            int start = matcher.start();

                /* 通过上面匹配得到的字符串来获取图片名称 */
            String imageName = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, key);
                /* 如果找到相应的图片 */
            if (imageName != null) {
                // The icon is 1.3 times the text size. The text size is truncated to int before
                // multiplying, so 40.5px becomes 40 * 13 / 10 = 52px.
                int size = (int) et_addcigarstory.getTextSize() * 13 / 10;
                InputStream imageStream = null;
                AssetManager am = getAssets();
                try {
                    imageStream = am.open(imageName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                if (imageStream != null) {
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                ImageSpan span = new ImageSpan(this, scaledBitmap);
                // The image span covers the whole bracketed token. EXCLUSIVE_EXCLUSIVE keeps text
                // typed next to it from joining the span.
                sb.setSpan(span, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The text is appended, not inserted, and the caret then moves to the end.
        et_addcigarstory.append(sb);
        et_addcigarstory.setSelection(et_addcigarstory.getText().toString().length());
    }

    public void PublishMyCogarAddPicture() {
        pickImage();
    }

    public void showDatePickerDialog(TextView tv_firstDate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_selectdate);//绑定布局文件
        AlertDialog dialog = builder.create();

        dialog.setTitle("选择日期");
        dialog.show();

        Window window = dialog.getWindow();

        // The dialog is shown before its window attributes are set. It takes 40% of the screen
        // height, the full width, and sits at the bottom. For example, a 2000px tall screen gives
        // 800px.
        Point size = CigarApplication.getSize(this);//获取屏幕宽度和高度

        WindowManager.LayoutParams params = window.getAttributes();
        params.height = (int) (0.4 * size.y);//dialog的高度
        params.width = size.x;//dialog宽度
        params.gravity = Gravity.BOTTOM;//dialog的位置,底部
        window.setAttributes(params);//设置属性

        // Today's year, month and day are parsed back out of the "年/月/日" string. For example
        // "…年05月07日" gives month 5 and day 7.
        String nowTimeInfo = new SimpleDateFormat("yyyy年MM月dd日").format(new Date().getTime());
        int year = Integer.parseInt(nowTimeInfo.substring(0, nowTimeInfo.indexOf("年")));
        DatePickerView datePickerView = dialog.findViewById(R.id.dpv_default);
        datePickerView.setTextSize(22, true);
        datePickerView.setShowLabel(false);
        datePickerView.setTextBoundaryMargin(20, true);
        datePickerView.setShowDivider(true);
        datePickerView.setDividerType(WheelView.DIVIDER_TYPE_FILL);
        datePickerView.setDividerColor(getResources().getColor(R.color.titletextcolor));
        datePickerView.setDividerPaddingForWrap(20, true);

        // The year wheel runs from 1700 to the current year, so later years cannot be picked.
        datePickerView.setYearRange(1700, year);
        // Customize the wheel view
        YearWheelView yearWv = datePickerView.getYearWv();
        MonthWheelView monthWv = datePickerView.getMonthWv();
        DayWheelView dayWv = datePickerView.getDayWv();
        yearWv.setIntegerNeedFormat("%d 年");
        monthWv.setIntegerNeedFormat("%d 月");
        dayWv.setIntegerNeedFormat("%02d 日");

        // 弧形方向: 0 向左, 2 向右
        yearWv.setCurvedArcDirection(WheelView.CURVED_ARC_DIRECTION_LEFT);
        yearWv.setCurvedArcDirectionFactor(0.65f);

        dayWv.setCurvedArcDirection(WheelView.CURVED_ARC_DIRECTION_RIGHT);
        dayWv.setCurvedArcDirectionFactor(0.65f);

        // Select today's date by default.
        datePickerView.setSelectedYear(year);
        datePickerView.setSelectedMonth(Integer.parseInt(nowTimeInfo.substring(nowTimeInfo.indexOf("年") + 1, nowTimeInfo.indexOf("月"))));
        datePickerView.setSelectedDay(Integer.parseInt(nowTimeInfo.substring(nowTimeInfo.indexOf("月") + 1, nowTimeInfo.indexOf("日"))));

        datePickerView.setOnDateSelectedListener(new DatePickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DatePickerView view, int year, int month, int day, Date selectedDate) {
                // Written without zero padding: month 5 and day 7 give "-5-7". getStringToDate
                // parses this with R.string.date_format.
                tv_firstDate.setText(year + "-" + month + "-" + day);
            }
        });

        Button tv_dateconfirm = dialog.findViewById(R.id.tv_dateconfirm);
        Button tv_datecancel = dialog.findViewById(R.id.tv_datecancel);

        tv_dateconfirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Confirm writes the wheel's current selection, even if it was never scrolled.
                tv_firstDate.setText(datePickerView.getSelectedYear() + "-" + datePickerView.getSelectedMonth() + "-" + datePickerView.getSelectedDay());
                dialog.dismiss();
            }
        });

        tv_datecancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
                // Cancel writes the unselected prompt text back to the field.
                tv_firstDate.setText("点击选择时间");
            }
        });
    }

    /**
     * Parses with R.string.date_format. If parsing fails, the exception is logged and the current
     * time is returned.
     */
    public long getStringToDate(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.date_format));
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Asks the server to delete the removed pictures, sent as one JSON array string under
     * "fileUrl". On success it validates the form again and submits. picArray may be null when
     * nothing new was uploaded.
     */
    public void deleteupFile(JSONArray picArray) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        JSONArray fileplist = new JSONArray();
        for (int i = 0; i < mDeletePath.size(); i++) {
            fileplist.put(mDeletePath.get(i));
        }
        params.add(new OkHttpUtils.Param("fileUrl", fileplist.toString()));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "file/delete", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                restorePicGrid();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("myFansList", "-----删除图片返回-----" + response);
                    // Code 0 means done. -3 and 1001 force a new login. -1 and any other code show
                    // the server's "error" text, or a generic message when it is empty.
                    int resultCode = jsonObject.getInt("code");//0是完成
                    if (resultCode == 0) { //0是完成
                        JSONArray idJsonArray = new JSONArray();
                        for (Uri s : mDeletePath) {
                            // Removed pictures are mapped to file pkIds only through the edit
                            // record. Outside edit mode the loop adds nothing, and the array is
                            // sent as "[]".
                            if (myCigarBoxInfo == null || myCigarBoxInfo.getCollectFileUrls() == null) {
                                continue;
                            }
                            for (int i = 0; i < myCigarBoxInfo.getCollectFileUrls().size(); i++) {
                                if (s.toString().equals(myCigarBoxInfo.getCollectFileUrls().get(i).getPicUrl())) {
                                    idJsonArray.put(myCigarBoxInfo.getCollectFileUrls().get(i).getPkId());
                                }
                            }
                        }
                        String cpkId = AddCigarToMyBoxActivity.this.cigarpkId;
                        String batching = et_addcigerbatching.getText().toString().trim();
                        String remark = et_addcigarstory.getText().toString().trim();
                        String smokeDate = tv_addcigartime.getText().toString().trim() + " 00:00:00";
                        String upLoadPictureArrayString = "";
                        if (picArray != null) {
                            upLoadPictureArrayString = picArray.toString();
                        }
                        long smokeDateLong = getStringToDate(smokeDate);
                        long nowLong = System.currentTimeMillis();
                        // Validation is repeated here because the request is sent from this
                        // callback rather than from onClick.
                        if (smokeDateLong > nowLong) {
                            LoadingDialog.LoadingDismiss();
                            setRightBtnEnable(true);
                            Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.text_nowismax), Toast.LENGTH_SHORT).show();
                        } else if (batching.equals("")) {
                            LoadingDialog.LoadingDismiss();
                            setRightBtnEnable(true);
                            Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.text_batchingnotnull), Toast.LENGTH_SHORT).show();
                        } else if (remark.equals("")) {
                            LoadingDialog.LoadingDismiss();
                            setRightBtnEnable(true);
                            Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.text_storenotnull), Toast.LENGTH_SHORT).show();
                        } else {
                            // fpkIds is idJsonArray.toString(), which is never "", so
                            // addCigarRequest always includes it on this path.
                            addCigarRequest(upkId, cpkId, batching, remark, smokeDate, upLoadPictureArrayString, idJsonArray.toString());
                        }
                    } else if (resultCode == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                        LoadingDialog.LoadingDismiss();
                        setRightBtnEnable(true);
                    } else if (resultCode == -3) {

                        String error = jsonObject.getString("error");
                        Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                        LoadingDialog.LoadingDismiss();
                        setRightBtnEnable(true);
                    } else if (resultCode == 1001) {
                        Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                        LoadingDialog.LoadingDismiss();
                        setRightBtnEnable(true);
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                        LoadingDialog.LoadingDismiss();
                        setRightBtnEnable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.LoadingDismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                restorePicGrid();
                Log.d("myFansList", "-----删除图片失败-----" + e.getMessage());
                Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Sends the record. picUrls and fpkIds are left out when they are "". Edit mode posts to
     * modifyCollectCigar and any other mode posts to collectCigar.
     */
    private void addCigarRequest(String upkId, String cpkId, String batching, String remark, String smokeDate, String picUrls, String fpkIds) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("cpkId", cpkId));
        params.add(new OkHttpUtils.Param("batching", batching));
        params.add(new OkHttpUtils.Param("remark", remark));
        params.add(new OkHttpUtils.Param("smokeDate", smokeDate));
        if (!picUrls.equals("")) {
            params.add(new OkHttpUtils.Param("picUrls", picUrls));
        }
        if (!fpkIds.equals("")) {
            params.add(new OkHttpUtils.Param("fpkIds", fpkIds));
        }
        params.add(new OkHttpUtils.Param("cigarType", cigarType));


        if (fromActivity != null && fromActivity.equals("MyCigarBoxDetail")) {
            OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/modifyCollectCigar", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    Log.d("AddCigarToBox", "修改、上传返回-----" + response);
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    restorePicGrid();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int resultCode = jsonObject.getInt("code");//0是完成
                        // On success the draft is cleared, so a finished edit does not come back
                        // as a draft.
                        if (resultCode == 0) { //0是完成
                            Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.text_changesuccess), Toast.LENGTH_LONG).show();
                            SharedPreferences collectCigarSave = getSharedPreferences("collectCigarSave", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = collectCigarSave.edit();
                            edit.clear();
                            edit.commit();

                            et_addcigarstory.setText("");
                            et_addcigerbatching.setText("");
                            et_addcigarname.setText("");
                            mDeletePath.clear();
                            tv_addcigarname.setText(R.string.text_choosecigar);
                            tv_addcigartime.setText(R.string.text_touchtochangetime);
                            mSelectPath.clear();
                            finish();
                        } else if (resultCode == -1) {
                            String error = jsonObject.getString("error");
                            if (error.isEmpty()) {
                                Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        } else if (resultCode == -3) {

                            String error = jsonObject.getString("error");
                            Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                            cigarApplication.LogoutAndLogin();
                        } else if (resultCode == 1001) {
                            Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            cigarApplication.LogoutAndLogin();
                        } else {
                            String error = jsonObject.getString("error");
                            if (error.isEmpty()) {
                                Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    restorePicGrid();
                    Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }, params);
        } else {
            OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/collectCigar", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    restorePicGrid();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.d("myFansList", "-----添加我的雪茄返回-----" + response);
                        int resultCode = jsonObject.getInt("code");//0是完成
                        // A non-empty "msg" from the server is shown in place of the default
                        // success text.
                        if (resultCode == 0) { //0是完成
                            String msg = jsonObject.getString("msg");
                            if (!msg.isEmpty()) {
                                Toast.makeText(AddCigarToMyBoxActivity.this, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.text_publishsuccess), Toast.LENGTH_SHORT).show();
                            }
                            // finish() only marks the activity to close, so the parsing and
                            // optional share below still run.
                            finish();
                            Gson gson = new Gson();
                            // The new record's pkId from "data" is needed for the share request.
                            MyCigarBoxBean.MyCigarInfo cigarItemInfo = gson.fromJson(jsonObject.getString("data"), MyCigarBoxBean.MyCigarInfo.class);
                            mSelectPath.clear();
                            mDeletePath.clear();
                            getSharedPreferences("collectCigarSave", Context.MODE_PRIVATE).edit().clear().commit();
                            // Reposts the new entry with a fixed caption when the share box is
                            // checked. The loading dialog shown here is dismissed by that
                            // request's callbacks.
                            if (cb_addcigartoboxshare.isChecked()) {
                                String upkId = cigarApplication.getUserPkId();
                                String clpkId = cigarItemInfo.getPkId();
                                String content = getResources().getString(R.string.text_cigarcollectshare);
                                LoadingDialog.LoadingShow(AddCigarToMyBoxActivity.this);
                                TranSpondCigarCollectRequest(upkId, clpkId, content);
                            }
                        } else if (resultCode == 1007) {
                            // Code 1007 means this cigar is already in the box.
                            Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.text_cigarisadded), Toast.LENGTH_LONG).show();
                        } else if (resultCode == -1) {
                            String error = jsonObject.getString("error");
                            if (error.isEmpty()) {
                                Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        } else if (resultCode == -3) {

                            String error = jsonObject.getString("error");
                            Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                            cigarApplication.LogoutAndLogin();
                        } else if (resultCode == 1001) {
                            cigarApplication.LogoutAndLogin();
                            Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                        } else {
                            String error = jsonObject.getString("error");
                            if (error.isEmpty()) {
                                Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    restorePicGrid();
                    Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }, params);
        }
    }

    /**
     * Reposts a collected entry given its pkId. Code 0 needs no action because the loading dialog
     * was already dismissed above.
     */
    private void TranSpondCigarCollectRequest(String upkId, String clpkId, String content) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("clpkId", clpkId));
        params.add(new OkHttpUtils.Param("content", content));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/trunCigarCollect", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int resultCode = jsonObject.getInt("code");//0是完成
                    if (resultCode == 0) { //0是完成

                    } else if (resultCode == -1) {
                        LoadingDialog.LoadingDismiss();
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (resultCode == -3) {
                        LoadingDialog.LoadingDismiss();
                        String error = jsonObject.getString("error");
                        Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (resultCode == 1001) {
                        LoadingDialog.LoadingDismiss();
                        cigarApplication.LogoutAndLogin();
                        Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        LoadingDialog.LoadingDismiss();
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCigarToMyBoxActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.LoadingDismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(AddCigarToMyBoxActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    //添加图片
    private void pickImage() {
        // Storage and camera are requested together because the picker below allows camera
        // capture.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            //申请权限;
        } else {
            // The sentinel is removed before opening the picker. onActivityResult adds it back
            // whether or not pictures were chosen.
            if (mSelectPath.size() > 0) {
                for (int j = 0; j < mSelectPath.size(); j++) {
                    if (mSelectPath.get(j).equals(Uri.parse("add"))) {
                        mSelectPath.remove(j);
                    }
                }
            }
            // The capture authority must match a FileProvider authority declared in the manifest.
            // maxSelectable keeps the pictures at 3 in all.
            Matisse.from(AddCigarToMyBoxActivity.this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))
                    .countable(true)
                    .maxSelectable(3 - mSelectPath.size())
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.7f)
                    .theme(R.style.Matisse_Dracula)
                    .imageEngine(new GlideImageEngine())
                    .forResult(REQUEST_IMAGE);
        }
    }

    /**
     * 读写权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Both results, storage and camera, must be granted before reopening the picker.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取图片选择回调
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // Picked Uris are appended after any existing pictures.
            mSelectPath.addAll(Matisse.obtainResult(data));
        }
        // This runs for every result, not only REQUEST_IMAGE, and puts the sentinel back as the
        // last cell while under three entries.
        if (mSelectPath.size() < 3) {
            mSelectPath.add(Uri.parse("add"));
        }
        gridAdapter.replaceData(mSelectPath);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSelectPath.clear();
        mDeletePath.clear();
        mSelectPath = new ArrayList<>();
    }

    /**
     * 九宫格的列表Adapter
     */
    public class GridViewQuickAdapter extends BaseQuickAdapter<Uri, BaseViewHolder> {

        /**
         * Grid adapter over mSelectPath. It draws the sentinel "add" entry as the pick cell and
         * every other entry as a deletable picture.
         */
        public GridViewQuickAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, final Uri item) {
            //使得图片充满每个格子
            ImageView imageView = helper.getView(R.id.imageView);
            Display display = AddCigarToMyBoxActivity.this.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // Each cell is a square a quarter of the screen width. For example, a 1080px wide
            // screen gives 270px.
            int width = point.x;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = width / 4;// 控件的宽强制设成屏幕宽的1/4
            layoutParams.height = width / 4;// 控件的高强制设成屏幕宽的1/4
            imageView.setLayoutParams(layoutParams);
            //添加按钮隐藏
            Button button = helper.getView(R.id.btn_onpicturedelete);//删除按钮
            // The sentinel cell has no delete button.
            if (item.toString().equals("add")) {
                // Glide is not started for a destroyed activity, because Glide rejects such a
                // context.
                if (!isDestroy(AddCigarToMyBoxActivity.this)) {
                    Glide.with(AddCigarToMyBoxActivity.this).load(getResources().getDrawable(R.drawable.picholder)).into(imageView);
                }
                button.setVisibility(View.GONE);
            } else {
                if (!isDestroy(AddCigarToMyBoxActivity.this)) {
                    RequestOptions options = RequestOptions
                            .bitmapTransform(new CenterInside())
                            .error(getResources().getDrawable(R.drawable.picholder))
                            .placeholder(getResources().getDrawable(R.drawable.picholder));
                    Glide
                            .with(AddCigarToMyBoxActivity.this)
                            .load(item)
                            .apply(options)
                            .thumbnail(0.8f)
                            .into(imageView);
                }
                button.setVisibility(View.VISIBLE);
            }
            button.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // A deleted picture is recorded in mDeletePath, so the next submit routes
                    // through deleteupFile.
                    if (mSelectPath.size() > 0) {
                        for (int i = mSelectPath.size() - 1; i >= 0; i--) {
                            if (mSelectPath.get(i).equals(item)) {
                                mDeletePath.add(item);
                                mSelectPath.remove(i);
                            }
                        }
                    }
                    // add ends up reflecting only the last entry, and the sentinel is always kept
                    // last. So the sentinel is added back only when the last entry is a real
                    // picture. An empty list adds nothing.
                    if (mSelectPath.size() < 3) {
                        boolean add = false;
                        for (int j = 0; j < mSelectPath.size(); j++) {
                            if (mSelectPath.get(j).equals(Uri.parse("add"))) {
                                add = false;
                            } else {
                                add = true;
                            }
                        }
                        if (add) {
                            mSelectPath.add(Uri.parse("add"));
                        }
                    }
                    gridAdapter.replaceData(mSelectPath);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent(), used just below, returns this new intent rather
        // than the one the activity was started with.
        setIntent(intent);  // 更新getIntent()返回的Intent
        if (intent != null) {
            // The brand list returns the chosen name under the lowercase key "cigarname", which is
            // different from the "cigarName" key read in setRootView.
            if (intent.getStringExtra("cigarname") != null && !intent.getStringExtra("cigarname").isEmpty()) {
                getChooseCigar(getIntent().getStringExtra("cigarname"));
            }
        }
    }

}
