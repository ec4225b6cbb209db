/*
 * Screen where a user writes a post for one game, with emoticons and optional pictures, and sends
 * it to the server. setRootView does the setup: it reads the game id from the launching intent and
 * the user id from the application, then builds the text box, the picture grid and the emoticon
 * panel. The list mSelectPath is shared by the picker result, the grid adapter, each cell's delete
 * button, the big-picture viewer and the publish step. Tapping the title's right text calls
 * publishJoinGame. With no pictures it posts the text straight away; with pictures it hands the
 * list to UpLoadPicUtils, and finishUploadPic then posts with the resulting URLs. Each result code
 * in the server's reply is turned into a toast, a logout or closing the screen.
 */
package cigar.jjw.com.cigarvip.optimization.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.activity.MainPageBigPictureActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.GlideImageEngine;
import cigar.jjw.com.cigarvip.homepage.util.MainBigPictureImageSize;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishJoinGameActivity extends BaseActivity {
    private EmotionMainFragment emotionMainFragment;
    public EditText et_publish_joingame;  //发布贴子正文
    private UpLoadPicUtils upLoadPicUtils;
    private CigarApplication cigarApplication;
    /**
     * Starts empty and is overwritten in setRootView with the "gpkId" intent extra; getStringExtra
     * gives null when the extra is absent.
     */
    public String gpkId = "";
    /**
     * Current user's id from CigarApplication, sent as the upkId parameter of every publish
     * request.
     */
    public String upkId;
    //九宫格展示图片
    public RecyclerView gridView_joingame;
    public GridViewQuickAdapter gridAdapter;
    /**
     * Request code passed to Matisse and matched again in onActivityResult to pick out the
     * picker's result.
     */
    private final int REQUEST_IMAGE = 2;

    /**
     * Posts with the uploaded picture URLs. An empty body is swapped for the stock text_publishpic
     * string, so a post with only pictures still sends non-empty content.
     */
    public void finishUploadPic(String netUrls) {
        String content = et_publish_joingame.getText().toString();
        if (content.isEmpty()) {
            LoadingDialog.LoadingDismiss();
            content = getResources().getString(R.string.text_publishpic);
        }
        PublishJoinGameRequest(gpkId, content, netUrls, upkId);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_publish_join_game);
        cigarApplication = ((CigarApplication) getApplication());
        upLoadPicUtils = new UpLoadPicUtils(this, this, UpLoadPicUtils.FROM_GAMECOMMENT);
        // 获取游戏PkId
        gpkId = getIntent().getStringExtra("gpkId");
        upkId = cigarApplication.getUserPkId();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        // Title bar: back arrow, the join-game title and a right-side text that onClick treats as
        // the publish button.
        setTitleName(getResources().getString(R.string.text_joingame));
        setTitleBack(true, 0);
        setTitleRightText(getResources().getString(R.string.text_publish));
    }

    @Override
    public void onClick(View v) {
        // Only two views are handled: the title's back arrow closes the screen and its right text
        // publishes.
        int id = v.getId();
        if (id == R.id.title_back) {
            this.finish();
        } else if (id == R.id.title_rightTv) {
            // The publish button is disabled before anything is sent, so a second tap cannot post
            // twice. It is turned back on when the text is empty, the reply cannot be read or the
            // request fails.
            if (!OnMultiClickListener.isFastClick()) {
                setRightBtnEnable(false);
                LoadingDialog.LoadingShow(this);
                publishJoinGame();
            }
        }
    }

    /**
     * The text box must be looked up before initEmotionMainFragment, because the fragment is bound
     * to it. The grid is built last, on the shared mSelectPath list.
     */
    private void initView() {
        et_publish_joingame = findViewById(R.id.et_publish_joingame);
        et_publish_joingame.setFocusable(true);
        et_publish_joingame.setFocusableInTouchMode(true);
        et_publish_joingame.requestFocus();
        // The 500-character cap applies to typed text and also to emoticon text appended by
        // getEmojpicture.
        et_publish_joingame.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_publish_joingame, 0);
        initEmotionMainFragment();
        //初始化选取展示数据
        gridView_joingame = findViewById(R.id.gridView_joingame);
        // The adapter is given mSelectPath itself, so later replaceData(mSelectPath) calls refresh
        // it from that same list.
        gridAdapter = new GridViewQuickAdapter(R.layout.item_gridviewpicture,mSelectPath);
        gridView_joingame.setAdapter(gridAdapter);
        //设置每张图片的间隔距离
        gridView_joingame.addItemDecoration(new SpaceItemDecoration(5, 5, 10, 5));
        //九宫格展示图片，使之纵向布局
        GridLayoutManager gd = new GridLayoutManager(this, 3);
        gd.setOrientation(GridLayoutManager.VERTICAL);
        gridView_joingame.setLayoutManager(gd);
        /**禁用嵌套滑动*/
        gridView_joingame.setNestedScrollingEnabled(false);
        gridView_joingame.setHasFixedSize(true);
        /* 不抢焦点 */
        gridView_joingame.setFocusable(false);
        gridAdapter.notifyDataSetChanged();
        //添加图片显示点击事件
        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (!OnMultiClickListener.isFastClick()) {
                    // The viewer gets every selected Uri as a string, the tapped index and the
                    // tapped cell's measured size. For example, tapping the second of three cells
                    // passes position 1 and all three paths.
                    MainBigPictureImageSize bpic = new MainBigPictureImageSize(view.getMeasuredWidth(),view.getMeasuredHeight());
                    String[] strimages = new String[mSelectPath.size()];
                    for(int i=0;i<mSelectPath.size();i++){
                        strimages[i] = mSelectPath.get(i).toString();
                    }
                    new MainPageBigPictureActivity(PublishJoinGameActivity.this,strimages,null,"",position,bpic);
                }
            }
        });
    }

    /**
     * Creates the emoticon fragment with an empty bundle, ties it to the text box and this
     * activity, then swaps it into fl_emotionview_joingame. The transaction is added to the back
     * stack.
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主Fragment
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(et_publish_joingame);
        emotionMainFragment.setPublishJoinGameActivity(this, "publishJoinGameActivity",cigarApplication);
        //替换fragment
        //创建修改实例
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_joingame,emotionMainFragment);
        transaction.addToBackStack(null);
        //提交修改
        transaction.commit();
    }

    /**
     * When the emotion fragment reports that it intercepts the back press, nothing more happens.
     * Otherwise, or when no fragment exists, the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        //拦截back按键
        if (emotionMainFragment != null) {
            if (!emotionMainFragment.isInterceptBackPress()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
    //游戏发布打开相册添加图片
    public void PublishgameAddPicture(){
        pickImage();
    }
    /**
     * Request code attached to the storage and camera permission request made in pickImage.
     */
    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    //图片选择总列表
    private List<Uri> mSelectPath = new ArrayList<>();
    private ArrayList<Bitmap> mSelectBitmap = new ArrayList<>();
    // 选取图片
    private void pickImage() {
        // 低于 Android 4.1 时，无需检查读取存储权限
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The limit of three applies to one picking session only. onActivityResult appends
            // each result to the earlier picks, so repeated sessions can add more than three in
            // total.
            int maxPic = 3;
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(false,"cigar.jjw.com.cigarvip.fileprovider"))
                    .countable(true)
                    .maxSelectable(maxPic)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.8f)
                    .theme(R.style.Matisse_Dracula)
                    .imageEngine(new GlideImageEngine())
                    .forResult(REQUEST_IMAGE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    },
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        }
    }
    // 图片选择的回调实现
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, leaves the selection unchanged. Uris that
        // were already selected are added again if picked a second time.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            mSelectPath.addAll(Matisse.obtainResult(data));
            for(Uri mSeletpage:mSelectPath){
            }
            gridAdapter.replaceData(mSelectPath);
        }
    }

    //描述：表情文字转表情图片.
    //其中的编辑框是：et_publish_joingame
    public void getEmojpicture(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        String str = null;
        AssetManager asm = getResources().getAssets();
        String regex = "\\[([\u4E00-\u9FA5\\w])+\\]";
        Pattern expPtn = Pattern.compile(regex);
        Matcher matcher = expPtn.matcher(sb);
        while (matcher.find()) {
            str = matcher.group();
            int index = matcher.start();
            String path = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, str);

            if(path!=null){
                // The text size is cut to an int before scaling to 130%, so a size of 40.5 becomes
                // 40 and then 40*13/10 = 52. The emoticon is drawn as a 52-pixel square.
                int sizeFactor =  ((int) et_publish_joingame.getTextSize() )*13/10;
                InputStream is = null;
                try {
                    is = asm.open(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bmp = BitmapFactory.decodeStream(is);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                bmp = Bitmap.createScaledBitmap(bmp, sizeFactor, sizeFactor, true);
                ImageSpan span = new ImageSpan(this,bmp);
                // Span indices come from the matcher run over sb. Adding a span does not change
                // sb's length, so the offsets of later matches stay valid.
                sb.setSpan(span, index, index + str.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The result goes after the existing text, not at the cursor, and the cursor is then moved
        // to the very end.
        et_publish_joingame.append(sb);
        String emojitext = et_publish_joingame.getText().toString();
        et_publish_joingame.setSelection(emojitext.length());
    }

    //发布一个游戏图帖
    public void publishJoinGame() {
        // With pictures selected, the text is not checked here; an empty body is replaced later in
        // finishUploadPic. Without pictures, empty text is refused and the publish button is
        // switched back on.
        if (mSelectPath.size() > 0) {
            upLoadPicUtils.UpLoadPic(this,mSelectPath,true);
        } else {
            String content = et_publish_joingame.getText().toString();
            if (content.isEmpty()) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(this, getResources().getString(R.string.text_answercontentnotnull), Toast.LENGTH_LONG).show();
            } else {
                PublishJoinGameRequest(gpkId, content, null, upkId);
            }
        }
    }
    //发表图片帖请求
    private void PublishJoinGameRequest(String gpkId, String content, String netUrls, String upkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("gpkId", gpkId));
        params.add(new OkHttpUtils.Param("content", content));
        if (netUrls != null && !netUrls.equals("")) {
            params.add(new OkHttpUtils.Param("netUrls", netUrls));
        }
        String url = OkHttpUtils.ALL_REQUEST_URL + "game/publishGameMsg";
        OkHttpUtils.post(url, cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("dsdsds", "--------response--------" + response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // If the "code" or "error" key is missing, getInt or getString throws
                    // JSONException, so the reply is handled by the catch block below.
                    int code = responseObject.getInt("code");
                    // Code 0 means the post was accepted. The screen is closed and the picture
                    // selection emptied; those lines still run after finish(), because finish only
                    // schedules the teardown.
                    if (code == 0) {
                        Toast.makeText(PublishJoinGameActivity.this, getResources().getString(R.string.text_publishsuccess), Toast.LENGTH_SHORT).show();
                        finish();
                        mSelectPath.clear();
                        mSelectBitmap.clear();
                        gridAdapter.replaceData(mSelectPath);
                    } else if (code == -1) {
                        LoadingDialog.LoadingDismiss();
                        String error = responseObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PublishJoinGameActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PublishJoinGameActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = responseObject.getString("error");
                        Toast.makeText(PublishJoinGameActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PublishJoinGameActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        String error = responseObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PublishJoinGameActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PublishJoinGameActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    } else {
                        LoadingDialog.LoadingDismiss();
                        String error = responseObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(PublishJoinGameActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PublishJoinGameActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setRightBtnEnable(true);
                    Toast.makeText(PublishJoinGameActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(PublishJoinGameActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }


    //布局展示
    public class GridViewQuickAdapter extends BaseQuickAdapter<Uri,BaseViewHolder>{
        public GridViewQuickAdapter(int layoutResId, @Nullable List<Uri> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, final Uri item) {
            ImageView imageView = helper.getView(R.id.imageView);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int gridviewwidth = size.x / 4;
            FrameLayout.LayoutParams para;
            // The item layout must place imageView directly inside a FrameLayout, or this cast
            // throws ClassCastException.
            para = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            para.height = gridviewwidth;
            para.width = gridviewwidth;
            imageView.setLayoutParams(para);
            // Glide is skipped once the hosting activity is destroyed, so a late bind does not
            // start a load there.
            if (!BaseActivity.isDestroy(((Activity) mContext))){
                Glide.with(mContext)
                        .load(item)
                        .into(imageView);
            }
            Button btn = helper.getView(R.id.btn_onpicturedelete);
            btn.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    //删除相关
                    if (mSelectPath.size()>0){
                        // Removes every entry equal to this cell's Uri, so duplicate picks go
                        // together. Walking backwards keeps the indexes not yet visited from
                        // shifting after a removal.
                        for(int i=mSelectPath.size()-1;i>=0;i--){
                            if(mSelectPath.get(i).equals(item)){
                                mSelectPath.remove(i);
                            }
                        }
                    }
                    gridAdapter.replaceData(mSelectPath);
                }
            });
        }
    }
}
