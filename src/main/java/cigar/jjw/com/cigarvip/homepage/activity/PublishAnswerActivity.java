/*
 * Runs the screen for writing an answer post with a title, emoji-enabled content, a score and up
 * to three pictures. The pictures live in mSelectPath together with an "add" placeholder Uri,
 * which the grid shows as the add tile while fewer than three pictures are picked. Leaving the
 * screen can save a draft to the "answerSave" SharedPreferences, and initView restores it into the
 * fields and list. Publishing first validates in onClick. If there are pictures, UpLoadPicUtils
 * uploads them and the flow continues in finishUploadPic; otherwise the answer is posted at once,
 * and both paths end in PublishAnswerRequest.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.GlideImageEngine;
import cigar.jjw.com.cigarvip.homepage.util.MainBigPictureImageSize;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.UpLoadPicUtils;
import cigar.jjw.com.cigarvip.mine.activity.WebViewActivity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布回答界面
 */

public class PublishAnswerActivity extends BaseActivity {
    /**
     * The score field is trimmed and parsed as an int when publishing; the title and content
     * fields feed the weighted counters built in initView.
     */
    private EditText et_answer_title,et_answer_context,et_answerintegral;//标题//内容//积分
    private TextView tv_answertitlenum,tv_answercontentnum,tv_nowscore;//标题字数//内容字数//现有积分
    private RecyclerView gridView_answer;//图片显示网格界面

    /**
     * The adapter is built over mSelectPath itself, so list changes show after replaceData or
     * notifyDataSetChanged.
     */
    private GridViewQuickAdapter gridAdapter;
    private CigarApplication cigarApplication;

    private String saveTitle,saveContent,savePicPath,saveIntegral;//保存缓存的标题//内容//访问图片的地址集合//积分
    private FrameLayout fl_emotionview_answer;//输入功能主体
    private int width, height;

    /**
     * Set by finishUploadPic. onClick uses its own locals for title and content but writes
     * answerIntegral here.
     */
    private String answerTitle,answerContent,answerIntegral;//输入的回答标题,回答内容,积分
    /**
     * Shared by both text watchers, so it holds whichever field changed last.
     */
    private double length;//标题和回答内容的长度
    /**
     * Created in initEmotionMainFragment; onBackPressed asks it whether it consumes Back.
     */
    private EmotionMainFragment emotionMainFragment;// 主页面键盘

    //上传图片到自写服务器的工具类
    private UpLoadPicUtils upLoadPicUtils;

    /**
     * Second half of a publish with pictures: picPassValue is forwarded to PublishAnswerRequest as
     * netUrls. Only the emptiness checks run again here, since the length and score limits were
     * checked in onClick before the upload began.
     */
    public void finishUploadPic(String picPassValue){
        answerContent = et_answer_context.getText().toString();
        answerTitle = et_answer_title.getText().toString().trim();
        final String uPkId = cigarApplication.getUserPkId();
        answerIntegral = et_answerintegral.getText().toString().trim();
        // The title is trimmed here, so a title of spaces only passes onClick's untrimmed check
        // but is refused at this step.
        if (answerTitle.equals("")) {
            LoadingDialog.LoadingDismiss();
            Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.text_answertitlenotnull), Toast.LENGTH_LONG).show();
            return;
        } else if (answerContent.equals("")) {
            LoadingDialog.LoadingDismiss();
            Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.text_answercontentnotnull), Toast.LENGTH_LONG).show();
            return;
        } else if (answerIntegral.equals("")){
            LoadingDialog.LoadingDismiss();
            Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.text_answerscorenotnull), Toast.LENGTH_LONG).show();
            return;
        } else {
            // uPkId is read from the application just before the request, so it reflects the user
            // signed in at that moment.
            PublishAnswerRequest(uPkId,answerContent,picPassValue,answerTitle,answerIntegral);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond BaseActivity's onCreate.
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置视图
     */
    @Override
    protected void setRootView() {
        super.setRootView();
        // The layout must be set before initView, whose findViewById calls need these views.
        setContentView(R.layout.activity_publish_answer);
        // Must be assigned before initView, which reads explain info and user info from it and
        // passes it to the emotion fragment.
        cigarApplication = (CigarApplication) getApplication();
        //上传图片工具
        upLoadPicUtils = new UpLoadPicUtils(this, PublishAnswerActivity.this, UpLoadPicUtils.FROM_PUBLISHANSWER);
        initView();
    }

    /**
     * 设置页面信息
     */
    @Override
    protected void initWidght() {
        super.initWidght();
        // The right-hand title text acts as the publish button, handled as title_rightTv in
        // onClick.
        setTitleName(getResources().getString(R.string.text_publishanswer));
        setTitleBack(true,0);
        setTitleRightText(getResources().getString(R.string.text_publish));
    }

    /**
     * 保存缓存数据
     */
    private void saveCache(){
        // Offers a draft when any field has text or the list has more than one entry; a list of
        // size 1 holds only the placeholder, while one picture plus the placeholder gives 2.
        if (et_answer_title.getText().length() > 0 || et_answer_context.getText().length() > 0 || et_answerintegral.getText().length() > 0 || mSelectPath.size() > 1) {
            //draft 草稿箱
            new AlertDialog.Builder(PublishAnswerActivity.this).setTitle(R.string.dialog_tip).setMessage(R.string.dialog_issave)
                    .setPositiveButton(getResources().getString(R.string.text_confirm),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Clearing and committing first drops every older draft key; the
                            // second commit writes the new values.
                            SharedPreferences.Editor editor = getSharedPreferences("answerSave", MODE_PRIVATE).edit();
                            editor.clear();
                            editor.commit();
                            editor.putString("saveTitle", et_answer_title.getText().toString());
                            editor.putString("saveContent", et_answer_context.getText().toString());
                            editor.putString("saveIntegral",et_answerintegral.getText().toString());
                            // Strips the placeholder so the saved path string holds only real
                            // picture Uris.
                            for (int i = 0; i < mSelectPath.size(); i++){
                                if (mSelectPath.get(i).toString().equals("add")) {
                                    mSelectPath.remove(i);
                                }
                            }
                            // Stored in List.toString form, which initView parses back by removing
                            // the brackets and splitting on ", ".
                            editor.putString("savePicPath", mSelectPath.toString());
                            editor.commit();
                            //刷新当前页面
                            et_answer_title.setText("");
                            et_answer_context.setText("");
                            et_answerintegral.setText("");
                            mSelectPath.clear();
                            mSelectPath.add(Uri.parse("add"));
                            finish();
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel discards the draft: the preferences are cleared along with the form.
                    dialog.dismiss();
                    finish();
                    //刷新当前页面
                    SharedPreferences.Editor editor = getSharedPreferences("answerSave", MODE_PRIVATE).edit();
                    editor.clear();
                    editor.commit();
                    et_answer_title.setText("");
                    et_answer_context.setText("");
                    et_answerintegral.setText("");
                    mSelectPath.clear();
                    mSelectPath.add(Uri.parse("add"));
                }
            }).show();
        } else {
            // With nothing entered, the activity closes without offering a draft, and the
            // "answerSave" preferences are left as they were.
            finish();
            //刷新当前页面
            et_answer_title.setText("");
            et_answer_context.setText("");
            et_answerintegral.setText("");
            mSelectPath.clear();
            gridAdapter.replaceData(mSelectPath);
        }
    }

    /**
     * 监听回调
     * @param v
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_back){
            // The title back arrow goes through saveCache, as the system Back key does.
            saveCache();
        } else if (v.getId() == R.id.title_rightTv) {
            // The loading dialog and the disabled publish button are set before validation. Each
            // failed check dismisses the dialog and re-enables the button itself.
            if (!OnMultiClickListener.isFastClick()) {
                LoadingDialog.LoadingShow(PublishAnswerActivity.this);
                setRightBtnEnable(false);
                // Leaves out the placeholder so only real pictures decide between uploading and
                // posting directly. The grid keeps it in case a check below refuses the publish.
                List<Uri> mPictures = new ArrayList<>(mSelectPath);
                // remove(Object) drops the first entry equal to the placeholder; Uri equality
                // compares string forms, so a freshly parsed "add" matches it.
                mPictures.remove(Uri.parse("add"));
                String answerContent = et_answer_context.getText().toString();
                String answerTitle = et_answer_title.getText().toString();
                answerIntegral = et_answerintegral.getText().toString().trim();
                // Weighted lengths: 40 ASCII characters measure 20.0 and pass the title check,
                // while 501 Chinese characters measure 501 and fail the content check.
                double contentLength = editTextLength(answerContent);
                double titleLength = editTextLength(answerTitle);
                // Emptiness checks come first, so the parseInt below only ever sees a non-empty,
                // trimmed score; the title and content are not trimmed here.
                if (answerTitle.length() <= 0) {
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.text_answertitlenotnull), Toast.LENGTH_LONG).show();
                    return;
                } else if (answerContent.length() <= 0) {
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.text_answercontentnotnull), Toast.LENGTH_LONG).show();
                    return;
                } else if (answerIntegral.length() <= 0){
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.text_answerscorenotnull), Toast.LENGTH_LONG).show();
                    return;
                } else if (titleLength > 20) {
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.text_titlenum), Toast.LENGTH_LONG).show();
                    return;
                } else if (contentLength > 500) {
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.text_answercontentlength), Toast.LENGTH_LONG).show();
                    return;
                } else if (Integer.parseInt(answerIntegral) > 100) {
                    LoadingDialog.LoadingDismiss();
                    setRightBtnEnable(true);
                    Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.text_answermaxscore), Toast.LENGTH_LONG).show();
                    return;
                } else if (mPictures.size() > 0) {
                    //先上传图片,上传完成后的URL集合再用来存入数据库
                    upLoadPicUtils.UpLoadPic(PublishAnswerActivity.this, mPictures, true);
                } else {
                    // An empty netUrls tells PublishAnswerRequest to leave the netUrls parameter
                    // out.
                    PublishAnswerRequest(cigarApplication.getUserPkId(),answerContent,"",answerTitle,answerIntegral);
                }
            }
        }
    }

    /**
     * 初始化界面信息
     */
    private void initView(){
        TextView tv_postexplain = (TextView)findViewById(R.id.tv_postexplain);//发贴须知
        TextView tv_postmenu = (TextView)findViewById(R.id.tv_postmenu);
        tv_postexplain.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent webViewIntent = new Intent(PublishAnswerActivity.this, WebViewActivity.class);
                // The page address comes from the application's explain info under
                // "postandmainpage"; the null default is passed on as the extra when the key is
                // absent.
                webViewIntent.putExtra("url",cigarApplication.getExplainInfo().getString("postandmainpage", null));
                startActivity(webViewIntent);
            }
        });
        tv_postmenu.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent webViewIntent = new Intent(PublishAnswerActivity.this, WebViewActivity.class);
                // Same as above, using the "postmenu" key.
                webViewIntent.putExtra("url",cigarApplication.getExplainInfo().getString("postmenu", null));
                startActivity(webViewIntent);
            }
        });
        //缓存
        SharedPreferences spf = getSharedPreferences("answerSave",MODE_PRIVATE);
        // All four keys default to "" so a missing draft restores nothing.
        saveTitle = spf.getString("saveTitle", "");
        saveContent = spf.getString("saveContent", "");
        savePicPath = spf.getString("savePicPath", "");
        saveIntegral = spf.getString("saveIntegral","");

        tv_answertitlenum = (TextView)findViewById(R.id.tv_answertitlenum);
        tv_answercontentnum = (TextView)findViewById(R.id.tv_answercontentnum);
        tv_nowscore = (TextView)findViewById(R.id.tv_nowscore);
        tv_nowscore.setText(cigarApplication.getUserInfo().getScoreNum());
        //填写标题
        et_answer_title = (EditText)findViewById(R.id.et_answer_title);
        // LengthFilter caps the title at 20 characters, counted plainly, while the counter below
        // shows the weighted length.
        et_answer_title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_answer_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cast truncates the weighted value: "abc" measures 1.5 and shows "1/20"; past
                // 20 the counter changes colour.
                length = editTextLength(s);
                int currentLen = (int) length;
                if (currentLen <= 20) {
                    tv_answertitlenum.setText(currentLen + "/20");
                    tv_answertitlenum.setTextColor(getResources().getColor(R.color.operationtextcolor));
                } else {
                    tv_answertitlenum.setText(currentLen + "/20");
                    tv_answertitlenum.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //填写回答内容
        et_answer_context = (EditText)findViewById(R.id.et_answer_context);
        et_answer_context.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The content counter works the same way against 500. Input is not blocked; the
                // limit is only enforced at publish.
                length = editTextLength(s);
                int currentLen = (int) length;
                if (currentLen <= 500) {
                    tv_answercontentnum.setText(currentLen + "/500");
                    tv_answercontentnum.setTextColor(getResources().getColor(R.color.operationtextcolor));
                } else {
                    tv_answercontentnum.setText(currentLen + "/500");
                    tv_answercontentnum.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //填写意图积分
        et_answerintegral = (EditText)findViewById(R.id.et_answerintegral);

        //信息缓存
        if (saveTitle.length() > 0 ){
            // The watchers are already attached, so restoring the text also updates the counters.
            // setSelection puts the cursor at the end.
            et_answer_title.setText(saveTitle);
            et_answer_title.setSelection(saveTitle.length());
        }
        //内容缓存
        if (saveContent.length() > 0){
            et_answer_context.setText(saveContent);
            et_answer_context.setSelection(saveContent.length());
        }
        //积分缓存
        if (saveIntegral.length() > 0) {
            et_answerintegral.setText(saveIntegral);
            et_answerintegral.setSelection(saveIntegral.length());
        }
        //图片集合
        if (savePicPath.length() > 0) {
            // Parses the saved form back: "[a, b]" becomes "a, b" and then ["a","b"]; "[]" yields
            // one empty piece, which the length check skips.
            savePicPath = savePicPath.replace("[","").replace("]","");
            List<String> myList = Arrays.asList(savePicPath.split(", "));
            List<Uri> newList = new ArrayList<>();
            for (String s : myList) {
                if (s.length() > 0) {
                    newList.add(Uri.parse(s));
                }
            }
            // Restored Uris are appended to mSelectPath, which the grid adapter created below will
            // hold.
            mSelectPath.addAll(newList);
        }
        // For one or two entries, lastIsPicture ends as whether the final entry is a picture, and
        // only then is a placeholder appended. A restored draft has three pictures at most,
        // because at most three can be picked, so no add tile appears at three. An empty list gets
        // only the placeholder.
        if (mSelectPath.size() > 0 && mSelectPath.size() < 3) {
            boolean lastIsPicture = false;
            for (int i = 0; i < mSelectPath.size(); i++) {
                if (mSelectPath.get(i).toString().equals("add")) {
                    lastIsPicture = false;
                } else {
                    lastIsPicture = true;
                }
            }
            //取反 并判断是否包含占位符号
            if (lastIsPicture) {
                mSelectPath.add(Uri.parse("add"));
            }
        } else if (mSelectPath.size() == 0) {
            mSelectPath.add(Uri.parse("add"));
        }
        gridView_answer = (RecyclerView)findViewById(R.id.gridView_answer);
        // The adapter is given mSelectPath itself; later changes go through replaceData with the
        // same list.
        gridAdapter = new GridViewQuickAdapter(R.layout.item_gridviewpicture, mSelectPath);
        gridView_answer.setAdapter(gridAdapter);
        //网格间距
        SpaceItemDecoration decoration = new SpaceItemDecoration(5, 5, 10, 5);
        gridView_answer.addItemDecoration(decoration);
        // Three columns, so the three pictures, or fewer plus the add tile, sit in one row.
        GridLayoutManager manager = new GridLayoutManager(PublishAnswerActivity.this, 3);
        //设置为垂直布局，这也是默认的
        manager.setOrientation(OrientationHelper.VERTICAL);
        gridView_answer.setLayoutManager(manager);
        gridView_answer.setNestedScrollingEnabled(false);
        gridView_answer.setHasFixedSize(true);
        gridView_answer.setFocusable(false);
        gridAdapter.notifyDataSetChanged();
        //监听器
        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!OnMultiClickListener.isFastClick()) {
                    // The tapped cell's measured size is handed to the big-picture viewer.
                    MainBigPictureImageSize imgSize = new MainBigPictureImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    // size counts the real pictures by subtracting each placeholder entry.
                    int size = mSelectPath.size();
                    for (int i = 0; i < mSelectPath.size(); i++){
                        if (mSelectPath.get(i).toString().equals("add")){
                            size = size - 1;
                        }
                    }
                    if (mSelectPath.get(position).toString().equals("add")){
                        pickImage();
                    } else {
                        // Relies on the placeholder sitting after the pictures: [p1, p2, add]
                        // gives size 2 and urls [p1, p2]; position is the index at which the
                        // viewer opens.
                        String[] urls = new String[size];
                        for (int i = 0; i < size; i++) {
                            if (!mSelectPath.get(i).toString().equals("add")) {
                                urls[i] = mSelectPath.get(i).toString();
                            }
                        }
                        //查看大图
                        new MainPageBigPictureActivity(PublishAnswerActivity.this, urls, null,
                                "",position,imgSize);
                    }
                }
            }
        });

        //点击了+号后下面显示表情
        fl_emotionview_answer = (FrameLayout) findViewById(R.id.fl_emotionview_answer);
        // Asks the soft keyboard to show for the content field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_answer_context, 0);

        //初始化表情面板
        initEmotionMainFragment();
    }

    /**
     * 计算输入内容的长度，ASCII字符按半个计算，其他字符按一个计算
     * @param s
     */
    public double editTextLength(CharSequence s){
        // Characters 1 to 126 count as 0.5; everything else, including 0, 127, non-ASCII and each
        // half of a surrogate pair, counts as 1. For example, "ab中" gives 0.5 + 0.5 + 1 = 2.0.
        double valueLength = 0;
        for (int i = 0; i < s.length(); i++) {
            char temp = s.charAt(i);
            if (temp<127&&temp>0) {
                valueLength += 0.5;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * 初始化表情面板内容
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //创建实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // Only the content field is bound to the emotion panel; the title and score fields are
        // not.
        emotionMainFragment.setPublishAnswerActivity(PublishAnswerActivity.this, "publishAnswerActivity", cigarApplication);
        emotionMainFragment.bindToContentView(et_answer_context);

        //替换fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment fills the fl_emotionview_answer container, and the transaction is added to
        // the back stack.
        fragmentTransaction.replace(R.id.fl_emotionview_answer, emotionMainFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 监听返回回调事件
     */
    @Override
    public void onBackPressed() {
        // If the fragment consumes Back, nothing more happens. super.onBackPressed is never
        // called, so the activity closes only through saveCache's finish calls.
        if (emotionMainFragment != null) {
            //拦截返回事件
            if (!emotionMainFragment.isInterceptBackPress()) {
                //返回回调事件公用方法
                saveCache();
            }
        } else {
            saveCache();
        }
    }

    //添加照片
    public void PublishAnswerAddPicture() {
        // As with the grid's add tile, which is there only while fewer than 3 pictures are picked.
        if (mSelectPath.contains(Uri.parse("add"))) {
            pickImage();
        }
    }

    /**
     * Matched in onActivityResult to pick up the chosen pictures.
     */
    private final int REQUEST_IMAGE = 2;
    /**
     * Matched in onRequestPermissionsResult, which opens the picker once both permissions are
     * granted.
     */
    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * 添加了加号以后需要点击后切换成选择添加图片功能
     */
    private void pickImage(){

        // Needs read storage (checked on API 16 and up) and camera. If either is missing, both are
        // requested and the picker is opened later from onRequestPermissionsResult.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {

            //先移除占位符，选择完后再加上
            if (mSelectPath.size() > 0 ) {
                // The placeholder is removed first so the list size equals the picture count when
                // the selection limit is worked out.
                for (int i = 0; i <mSelectPath.size(); i++){
                    if (mSelectPath.get(i).toString().equals("add")){
                        mSelectPath.remove(i);
                    }
                }
            }
            //调用第三方选取照片控件
            Matisse.from(PublishAnswerActivity.this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)//只展示一类多媒体内容
                    .capture(true)//启用相机功能
                    .captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))//启用相机功能并且使用自定义FileProvider
                    .countable(true)//显示选择的照片数量，false则显示选择的照片序号
                    .maxSelectable(Math.max(1, 3 - mSelectPath.size()))//选择数：限制照片选择数量
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//显示方向，竖屏
                    .thumbnailScale(0.8f)//缩略图的比例，指原始尺寸的比例
                    .theme(R.style.Matisse_Dracula)//主题
                    .imageEngine(new GlideImageEngine())
                    .forResult(REQUEST_IMAGE);
        }
    }

    /**
     * 回调获取用户选择的图片
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picked Uris are appended after any existing pictures. The placeholder, removed before
        // the picker opened, is added back whenever the total is below 3. That also covers a
        // cancelled pick, since this part runs for any result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            mSelectPath.addAll(Matisse.obtainResult(data));
        }
        if (mSelectPath.size() < 3) {
            mSelectPath.add(Uri.parse("add"));
        }
        // Refreshes the grid from the same list instance.
        gridAdapter.replaceData(mSelectPath);
    }

    /**
     * Shared by the grid, the draft, the picker and publishing. It holds picture Uris, plus the
     * placeholder at the end while there are fewer than three.
     */
    private List<Uri> mSelectPath = new ArrayList<>();
    //展示网格适配器
    public class GridViewQuickAdapter extends BaseQuickAdapter<Uri,BaseViewHolder> {

        /**
         * Each cell shows one entry of the list passed in, which is mSelectPath.
         */
        public GridViewQuickAdapter(int layoutResId, List<Uri> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Uri item) {
            ImageView imgView = (ImageView)helper.getView(R.id.imageView);
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Cells are square at a quarter of the screen width: a 1080px-wide display gives 270px
            // tiles.
            int screenWidth = size.x;
            FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) imgView.getLayoutParams();
            imgParams.height = screenWidth / 4;
            imgParams.width = screenWidth / 4;
            imgView.setLayoutParams(imgParams);
            //删除按钮
            Button btn_onpicturedelete = (Button) helper.getView(R.id.btn_onpicturedelete);

            // The placeholder shows the picholder drawable and hides its delete button. The
            // isDestroy checks skip the Glide load once the activity is destroyed.
            if (item.toString().equals("add")) {
                if (!BaseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(getResources().getDrawable(R.drawable.picholder)).into(imgView);
                }
                //设置不显示
                btn_onpicturedelete.setVisibility(View.GONE);
            } else {
                if (!BaseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(item).into(imgView);
                }
                //设置显示
                btn_onpicturedelete.setVisibility(View.VISIBLE);
            }
            //每一条删除事件
            btn_onpicturedelete.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Walking backwards keeps indexes valid while removing every entry equal to
                    // this cell's Uri, duplicates included.
                    if (mSelectPath.size() > 0 ) {
                        for (int i = mSelectPath.size() - 1; i >= 0; i--){
                            if (mSelectPath.get(i).equals(item)){
                                mSelectPath.remove(i);
                            }
                        }
                    }
                    // After a delete, the placeholder is re-added only if the last entry is a
                    // picture. For example, [p1, p2, p3] minus p2 becomes [p1, p3, add], while
                    // [p1, add] minus p1 stays [add].
                    if (mSelectPath.size() < 3) {
                        boolean lastIsPicture = false;
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            if (mSelectPath.get(i).toString().equals("add")) {
                                lastIsPicture = false;
                            } else {
                                lastIsPicture = true;
                            }
                        }
                        //取反
                        if (lastIsPicture) {
                            mSelectPath.add(Uri.parse("add"));
                        }
                    }
                    gridAdapter.replaceData(mSelectPath);
                }
            });
        }
    }

    /**
     * 将表情文字转为图片并追加到回答内容
     * @param contentString
     */
    public void getEmojpicture(String contentString){
        // 系统表情的正则表达式
        String regexFace = "\\[([\u4e00-\u9fa5\\w])+\\]";
        // 把文本转换为Spanned类型的文本
        SpannableStringBuilder builder = new SpannableStringBuilder(contentString);
        // Matches bracketed names made of CJK or word characters, such as "[smile]".
        Pattern facePattern = Pattern.compile(regexFace);
        Matcher matcher = facePattern.matcher(builder);
        while (matcher.find()) {
            String emojiName = matcher.group();
            int start = matcher.start();
            int end = start + emojiName.length();
            // Names unknown to the classic emotion set stay as plain text.
            String assetPath = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, emojiName);
            if (assetPath != null){
                // Icons are square at 1.3 times the text size: 40px text gives 52px icons.
                int height = (int)et_answer_context.getTextSize();
                height = height * 13 /10;//加大图片显示效果
                AssetManager mngr = getAssets();
                InputStream inputStream = null;
                try {
                    inputStream = mngr.open(assetPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If opening the asset failed, inputStream is null when passed to decodeStream.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, height, height, true);
                ImageSpan imageSpan = new ImageSpan(this,scaledBitmap);

                // The span covers the bracketed name, so the field's plain text still holds
                // "[name]", and that text is what gets published.
                builder.setSpan(imageSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        //编辑文本框添加表情
        et_answer_context.append(builder);
        // Moves the cursor to the end of the text after the append.
        String contentAfterString = et_answer_context.getText().toString();
        et_answer_context.setSelection(contentAfterString.length());
    }

    /**
     * 发布回答
     * @param uPkId
     */
    private void PublishAnswerRequest(String uPkId,String content, String netUrls,String title,String scoreNum){
        // Every field goes as a form parameter; netUrls is added only when pictures were uploaded.
        List<OkHttpUtils.Param> paramList = new ArrayList<OkHttpUtils.Param>();
        paramList.add(new OkHttpUtils.Param("upkId", uPkId));
        paramList.add(new OkHttpUtils.Param("content", content));
        paramList.add(new OkHttpUtils.Param("title", title));
        paramList.add(new OkHttpUtils.Param("scoreNum", scoreNum));
        if (!netUrls.equals("")) {
            paramList.add(new OkHttpUtils.Param("netUrls", netUrls));
        }
        // Posted to qaMsg/publishQaMsg with the user's token.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/publishQaMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed and the button re-enabled before the reply is parsed,
                // whatever its code.
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // On code 0 the draft preferences are cleared, so the next visit starts empty.
                    if (code == 0) {
                        finish();
                        //刷新当前页面
                        SharedPreferences.Editor editor = getSharedPreferences("answerSave", MODE_PRIVATE).edit();
                        editor.clear();
                        editor.commit();
                        et_answer_title.setText("");
                        et_answer_context.setText("");
                        et_answerintegral.setText("");
                        mSelectPath.clear();
                        Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.text_publishanswersuccess), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        String error = json.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PublishAnswerActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = json.getString("error");
                        Toast.makeText(PublishAnswerActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = json.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PublishAnswerActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PublishAnswerActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON shows the generic request-failed
                    // message.
                    e.printStackTrace();
                    Toast.makeText(PublishAnswerActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                // Every reply re-enables the publish button; a published answer finishes the
                // activity.
                setRightBtnEnable(true);
                Toast.makeText(PublishAnswerActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        },paramList);
    }

    /**
     * 权限请求结果回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Mirrors pickImage's picker setup, which runs here only after both permissions are
        // granted.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION ) {
            // Both results must be granted: READ_EXTERNAL_STORAGE and CAMERA, in the order
            // requested in pickImage.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //已授权
                //先移除占位符，选择完后再加上
                if (mSelectPath.size() > 0 ) {
                    for (int i = 0; i <mSelectPath.size(); i++){
                        if (mSelectPath.get(i).toString().equals("add")){
                            mSelectPath.remove(i);
                        }
                    }
                }
                //调用第三方选取照片控件
                Matisse.from(PublishAnswerActivity.this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)//只展示一类多媒体内容
                        .capture(true)//启用相机功能
                        .captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))//启用相机功能并且使用自定义FileProvider
                        .countable(true)//显示选择的照片数量，false则显示选择的照片序号
                        .maxSelectable(Math.max(1, 3 - mSelectPath.size()))//选择数：限制照片选择数量
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//显示方向，竖屏
                        .thumbnailScale(0.8f)//缩略图的比例，指原始尺寸的比例
                        .theme(R.style.Matisse_Dracula)//主题
                        .imageEngine(new GlideImageEngine())
                        .forResult(REQUEST_IMAGE);
            } else if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) || (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))) {
                //权限被拒绝，提示前往设置界面打开权限
                Toast.makeText(PublishAnswerActivity.this,"请前往设置界面打开读取照片和拍照权限",Toast.LENGTH_SHORT).show();
                // Reached when a permission is denied with no rationale to show, which usually
                // means permanently; the user is pointed to settings. Other denials do nothing.
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list when the activity is destroyed.
        mSelectPath.clear();
    }
}
