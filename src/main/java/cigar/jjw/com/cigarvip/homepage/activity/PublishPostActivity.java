/*
 * Composes a new post, or forwards an existing post, a cigar or a game, and publishes it. The
 * "fromActivity" extra decides which bean the "msgData" JSON is parsed into, and isTranspond
 * treats any non-null bean as forwarding. Picked pictures live in mSelectPath, which the grid
 * adapter shares and where an "add" Uri stands for the add tile. Mentions and comment or forward
 * permissions come back from other screens through onNewIntent; mentions are kept in
 * myAiteUserInfo and shown as image chips. On publish, pictures go to UpLoadPicUtils first;
 * finishUploadPic then marks the mentions in the text and posts to msg/publish or
 * cigar/trunCigarMsg.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.emotion.utils.GlobalOnItemClickManagerUtils;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.GlideImageEngine;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.TextDrawable;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.UpLoadPicUtils;
import cigar.jjw.com.cigarvip.mine.activity.MyFocusOnPeopleActivity;
import cigar.jjw.com.cigarvip.optimization.bean.GameBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表动态界面，也用于转发动态、雪茄和活动
 */
public class PublishPostActivity extends BaseActivity {
    private CigarApplication cigarApplication;
    private EditText et_publishpost_content;
    private RecyclerView gridView_publishpost;
    private GridViewQuickAdapter gridAdapter;
    private EmotionMainFragment emotionMainFragment;
    //上传图片到自写服务器的工具类
    private UpLoadPicUtils upLoadPicUtils;

    //来自哪个界面：transpond 转发动态，transpondCigar 转发雪茄，transpondgame 转发活动
    private String fromActivity;
    /**
     * At most one of these three is set, matching fromActivity. All stay null for a plain post.
     */
    private PostContentBean.ContentBean transpondPost;
    private CigarDetailsInfoBean.CigarDetails transpondCigar;
    private GameBean.GameInfo transpondGame;

    //是否能评论：0 可以  1不可以
    private String canComment = "0";
    //是否能转发：0 可以  1不可以
    private String canTurn = "0";

    //@的人
    private List<UserBean.UserInfo> myAiteUserInfo = new ArrayList<>();

    //最多选择的图片数
    private final int MAX_PICTURE = 9;
    /**
     * Request code that onActivityResult matches to the Matisse picker's result.
     */
    private final int REQUEST_IMAGE = 2;
    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * Picked image Uris plus a placeholder Uri "add" drawn as the add-picture tile while fewer
     * than MAX_PICTURE pictures are picked.
     */
    private List<Uri> mSelectPath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_publish_post);
        cigarApplication = (CigarApplication) getApplication();
        upLoadPicUtils = new UpLoadPicUtils(this, PublishPostActivity.this, UpLoadPicUtils.FROM_PUBLISHPOST);
        fromActivity = getIntent().getStringExtra("fromActivity");
        String msgData = getIntent().getStringExtra("msgData");
        // An unknown or missing fromActivity leaves all three beans null. Gson also returns null
        // for a null msgData, so a missing payload falls back to a plain post as well.
        if ("transpond".equals(fromActivity)) {
            transpondPost = new Gson().fromJson(msgData, PostContentBean.ContentBean.class);
        } else if ("transpondCigar".equals(fromActivity)) {
            transpondCigar = new Gson().fromJson(msgData, CigarDetailsInfoBean.CigarDetails.class);
        } else if ("transpondgame".equals(fromActivity)) {
            transpondGame = new Gson().fromJson(msgData, GameBean.GameInfo.class);
        }
        // initView reads the forwarded bean, so it must run after parsing. readIntentData must
        // follow it, because adding a mention writes into the EditText that initView looks up.
        initView();
        readIntentData(getIntent());
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        if (isTranspond()) {
            setTitleName(getResources().getString(R.string.text_transpond));
        } else {
            setTitleName(getResources().getString(R.string.text_publishpost));
        }
        setTitleBack(true, 0);
        setTitleRightText(getResources().getString(R.string.text_publish));
    }

    /**
     * 权限设置页和@好友页选好后重新打开本界面
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent.
        setIntent(intent);
        readIntentData(intent);
    }

    /**
     * Extras that are absent leave the current values alone, so returning from the mention page
     * keeps the permissions chosen earlier.
     */
    private void readIntentData(Intent intent) {
        //评论、转发权限
        if (intent.getStringExtra("iscomment") != null) {
            canComment = intent.getStringExtra("iscomment");
        }
        if (intent.getStringExtra("isturn") != null) {
            canTurn = intent.getStringExtra("isturn");
        }
        //@的人
        String aitiname = intent.getStringExtra("aitiname");
        if (aitiname != null) {
            getAitePeople(new Gson().fromJson(aitiname, UserBean.UserInfo.class));
        }
    }

    private boolean isTranspond() {
        return transpondPost != null || transpondCigar != null || transpondGame != null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            // Closes at once, without giving the emoji panel the chance that onBackPressed gives
            // it.
            finish();
        } else if (v.getId() == R.id.title_rightTv) {
            if (!OnMultiClickListener.isFastClick()) {
                publishPost();
            }
        }
    }

    private void initView() {
        et_publishpost_content = findViewById(R.id.et_publishpost_content);

        //转发的内容
        LinearLayout linear_transpondcontent = findViewById(R.id.linear_transpondcontent);
        TextView tv_transpondname = findViewById(R.id.tv_transpondname);
        TextView tv_transpondcontent = findViewById(R.id.tv_transpondcontent);
        if (transpondPost != null) {
            linear_transpondcontent.setVisibility(View.VISIBLE);
            if (transpondPost.getCigarUser() != null) {
                tv_transpondname.setText("@" + transpondPost.getCigarUser().getNickName() + ":");
            }
            // For msgType "1" the title is shown. Otherwise, content holding the
            // textToMD5("cigar") marker goes through readAiteContent, and that check comes first,
            // so text with both mentions and "[" is handled there. Content with "[" alone goes
            // through readEmojContent.
            if ("1".equals(transpondPost.getMsgType())) {
                tv_transpondcontent.setText(transpondPost.getTitle());
            } else if (transpondPost.getContent() != null && transpondPost.getContent().contains(textToMD5("cigar"))) {
                tv_transpondcontent.setText(readAiteContent(transpondPost.getContent(), this, tv_transpondcontent, cigarApplication));
            } else if (transpondPost.getContent() != null && transpondPost.getContent().contains("[")) {
                tv_transpondcontent.setText(readEmojContent(transpondPost.getContent(), this, tv_transpondcontent));
            } else {
                tv_transpondcontent.setText(transpondPost.getContent());
            }
        } else if (transpondCigar != null) {
            linear_transpondcontent.setVisibility(View.VISIBLE);
            tv_transpondname.setText(transpondCigar.getGuanName());
            tv_transpondcontent.setText(transpondCigar.getNickName());
        } else if (transpondGame != null && transpondGame.getCigarGame() != null) {
            linear_transpondcontent.setVisibility(View.VISIBLE);
            tv_transpondname.setText(getResources().getString(R.string.text_transpondgame));
            tv_transpondcontent.setText(transpondGame.getCigarGame().getTitle());
        } else {
            linear_transpondcontent.setVisibility(View.GONE);
        }

        //@好友
        TextView tv_aitepeople = findViewById(R.id.tv_aitepeople);
        tv_aitepeople.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(PublishPostActivity.this, MyFocusOnPeopleActivity.class);
                intent.putExtra("pagetype", 2);
                startActivity(intent);
            }
        });
        //评论和转发权限
        TextView tv_postpurview = findViewById(R.id.tv_postpurview);
        tv_postpurview.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(PublishPostActivity.this, PostPurviewSetActivity.class);
                // The current values are passed so the settings page starts from them. They come
                // back under the lower-case keys "iscomment" and "isturn" that readIntentData
                // reads.
                intent.putExtra("isComment", canComment);
                intent.putExtra("isTurn", canTurn);
                startActivity(intent);
            }
        });

        //图片，转发时不能添加图片
        gridView_publishpost = findViewById(R.id.gridView_publishpost);
        // When forwarding, no placeholder is added, so mSelectPath stays empty and publishPost has
        // no pictures to upload.
        if (isTranspond()) {
            gridView_publishpost.setVisibility(View.GONE);
        } else {
            mSelectPath.add(Uri.parse("add"));
        }
        // The adapter is built on the same list instance that the rest of this class changes.
        gridAdapter = new GridViewQuickAdapter(R.layout.item_gridviewpicture, mSelectPath);
        gridView_publishpost.setAdapter(gridAdapter);
        gridView_publishpost.addItemDecoration(new SpaceItemDecoration(5, 5, 10, 5));
        gridView_publishpost.setLayoutManager(new GridLayoutManager(this, 3));
        gridView_publishpost.setNestedScrollingEnabled(false);
        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the placeholder tile opens the picker. Picture tiles change only through
                // their delete button.
                if (!OnMultiClickListener.isFastClick() && mSelectPath.get(position).toString().equals("add")) {
                    pickImage();
                }
            }
        });

        //初始化表情面板
        initEmotionMainFragment();
    }

    /**
     * 初始化表情面板
     */
    private void initEmotionMainFragment() {
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, new Bundle());
        emotionMainFragment.bindToContentView(et_publishpost_content);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_emotionview_post, emotionMainFragment);
        fragmentTransaction.commit();
    }

    /**
     * The emoji bar points the shared emoji manager at its EditText when it resumes; this screen
     * then takes the picked emojis itself (code 7), so the @ chips already in the text keep their
     * images.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        GlobalOnItemClickManagerUtils.getInstance().setActivity(this, 7, cigarApplication);
    }

    @Override
    public void onBackPressed() {
        // When the emoji fragment intercepts the press, the activity stays open. Otherwise it
        // finishes directly.
        if (emotionMainFragment == null || !emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    /**
     * 发表：有图片时先上传图片，上传完成后在 finishUploadPic 里发表
     */
    private void publishPost() {
        // The "add" placeholder is dropped so that only real pictures are counted and uploaded.
        List<Uri> pictures = new ArrayList<>();
        for (Uri uri : mSelectPath) {
            if (!uri.toString().equals("add")) {
                pictures.add(uri);
            }
        }
        // A plain post needs some non-blank text or at least one picture. A forward may be empty,
        // because finishUploadPic fills in default text.
        if (!isTranspond() && et_publishpost_content.getText().toString().trim().isEmpty() && pictures.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.text_postcontentnotnull), Toast.LENGTH_LONG).show();
            return;
        }
        LoadingDialog.LoadingShow(this);
        // Blocks a second submit while the request runs. PublishRequest turns the button back on
        // only after a network failure or an unlisted error code.
        setRightBtnEnable(false);
        if (pictures.size() > 0) {
            upLoadPicUtils.UpLoadPic(PublishPostActivity.this, pictures, true);
        } else {
            // With no pictures, the post is published straight away with "" for the picture list.
            finishUploadPic("");
        }
    }

    /**
     * 图片上传完成后（或没有图片时）发表
     *
     * @param netUrls 图片地址 [{"netUrl":..,"urlType":"1"}]，没有图片时为 ""
     */
    public void finishUploadPic(String netUrls) {
        String content = et_publishpost_content.getText().toString();
        // An empty forward is sent with the text_transpond string as its content.
        if (content.trim().isEmpty() && isTranspond()) {
            content = getResources().getString(R.string.text_transpond);
        }
        //把@的人换成带标记的内容，删掉已不在内容里的人
        JSONArray relateUserPkIds = new JSONArray();
        Iterator<UserBean.UserInfo> iterator = myAiteUserInfo.iterator();
        while (iterator.hasNext()) {
            UserBean.UserInfo userInfo = iterator.next();
            // A mention counts only if "@nick " with its trailing space is still in the text, as
            // getAitePeople inserted it. With nick "Tom", pkId "12" and M standing for
            // textToMD5("cigar"), "hi @Tom " becomes "hi |M@Tom {12}M|". replace changes every
            // occurrence.
            if (content.contains("@" + userInfo.getNickName() + " ")) {
                content = content.replace("@" + userInfo.getNickName() + " ", "|" + textToMD5("cigar") + "@" + userInfo.getNickName() + " {" + userInfo.getPkId() + "}" + textToMD5("cigar") + "|");
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("upkId", userInfo.getPkId());
                    relateUserPkIds.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Users whose chip text was deleted or edited are dropped here, so they are
                // neither sent nor blocked as duplicates later. The iterator's own remove avoids a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
        // An empty array becomes "", which leaves the relateUserPkIds parameter out.
        String relateUsers = relateUserPkIds.length() > 0 ? relateUserPkIds.toString() : "";
        // A cigar forward uses its own endpoint, and pictures, permissions and postTag are not
        // sent with it.
        if (transpondCigar != null) {
            TranspondCigarRequest(cigarApplication.getUserPkId(), transpondCigar.getPkId(), content, relateUsers);
        } else {
            // msgType stays "0" for a plain post and for a forwarded post, which adds parentPkId.
            // A game forward uses "4" and adds gpkId.
            String msgType = "0";
            String parentPkId = "";
            String gpkId = "";
            if (transpondPost != null) {
                parentPkId = transpondPost.getPkId();
            } else if (transpondGame != null && transpondGame.getCigarGame() != null) {
                msgType = "4";
                gpkId = transpondGame.getCigarGame().getPkId();
            }
            List<OkHttpUtils.Param> params = new ArrayList<>();
            params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
            params.add(new OkHttpUtils.Param("msgType", msgType));
            params.add(new OkHttpUtils.Param("content", content));
            // Optional parameters are sent only when they have a value.
            if (!netUrls.equals("")) {
                params.add(new OkHttpUtils.Param("netUrls", netUrls));
            }
            if (!parentPkId.equals("")) {
                params.add(new OkHttpUtils.Param("parentPkId", parentPkId));
            }
            if (!gpkId.equals("")) {
                params.add(new OkHttpUtils.Param("gpkId", gpkId));
            }
            params.add(new OkHttpUtils.Param("postTag", "0"));
            params.add(new OkHttpUtils.Param("canComment", canComment));
            params.add(new OkHttpUtils.Param("canTurn", canTurn));
            if (!relateUsers.equals("")) {
                params.add(new OkHttpUtils.Param("relateUserPkIds", relateUsers));
            }
            PublishRequest("msg/publish", params);
        }
    }

    //转发雪茄
    private void TranspondCigarRequest(String upkId, String cpkId, String content, String relateUserPkIds) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("cpkId", cpkId));
        params.add(new OkHttpUtils.Param("content", content));
        if (!relateUserPkIds.equals("")) {
            params.add(new OkHttpUtils.Param("relateUserPkIds", relateUserPkIds));
        }
        PublishRequest("cigar/trunCigarMsg", params);
    }

    private void PublishRequest(String path, List<OkHttpUtils.Param> params) {
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + path, cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The cached count of the user's posts is stored as a string, so it is
                        // parsed, increased by one and written back.
                        int total = Integer.parseInt(cigarApplication.getUserInfo().getTotalMsg()) + 1;
                        cigarApplication.setTotalMsg("" + total);
                        Toast.makeText(PublishPostActivity.this, getResources().getString(R.string.text_publishsuccess), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (code == -3) {
                        String toast = jsonObject.getString("error");
                        Toast.makeText(PublishPostActivity.this, toast, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(PublishPostActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // Only this generic-error branch turns the publish button back on.
                        setRightBtnEnable(true);
                        String toast = jsonObject.getString("error");
                        if (toast.isEmpty()) {
                            toast = getResources().getString(R.string.request_param_error);
                        }
                        Toast.makeText(PublishPostActivity.this, toast, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                setRightBtnEnable(true);
                Toast.makeText(PublishPostActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * 把@的人以图片形式加入内容
     */
    private void getAitePeople(UserBean.UserInfo userInfo) {
        // A user already mentioned, matched by pkId, is refused with a toast and is not added
        // twice.
        for (UserBean.UserInfo user : myAiteUserInfo) {
            if (user.getPkId().equals(userInfo.getPkId())) {
                Toast.makeText(this, getResources().getString(R.string.text_aiteed), Toast.LENGTH_LONG).show();
                return;
            }
        }
        myAiteUserInfo.add(userInfo);
        // The trailing space is part of what finishUploadPic later searches for.
        String aiteName = "@" + userInfo.getNickName() + " ";
        SpannableStringBuilder builder = new SpannableStringBuilder(aiteName);
        TextDrawable textDrawable = new TextDrawable(this);
        textDrawable.setText(aiteName);
        // The EditText's pixel text size is converted to sp so the chip's text matches the typed
        // text.
        textDrawable.setTextSize(DensityUtils.px2sp(this, et_publishpost_content.getTextSize()));
        textDrawable.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
        // The ImageSpan covers all of "@nick ", so it shows as one chip while the underlying text
        // still holds the name for finishUploadPic.
        builder.setSpan(new ImageSpan(this, drawableToBitmap(textDrawable)), 0, aiteName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_publishpost_content.append(builder);
        et_publishpost_content.setSelection(et_publishpost_content.getText().length());
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // Bitmap.createBitmap throws when either size is zero or less, so the drawable must report
        // a positive intrinsic size.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Uses ARGB_8888 when the drawable is not opaque, to keep its transparency, and the
        // smaller RGB_565 otherwise.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 将表情文字转为图片并插入到内容光标处
     */
    public void getEmojpicture(String contentString) {
        // Matches a bracketed run of CJK ideographs or word characters, such as "[微笑]". Names
        // missing from EmotionUtils stay as plain text.
        String regexFace = "\\[([\u4e00-\u9fa5\\w])+\\]";
        SpannableStringBuilder builder = new SpannableStringBuilder(contentString);
        Matcher matcher = Pattern.compile(regexFace).matcher(builder);
        while (matcher.find()) {
            String emojiName = matcher.group();
            int start = matcher.start();
            String assetPath = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, emojiName);
            if (assetPath != null) {
                // The cast applies to the text size before the integer maths: a text size of 40.5
                // px gives 40 * 13 / 10 = 52 px.
                int height = (int) et_publishpost_content.getTextSize() * 13 / 10;
                AssetManager mngr = getAssets();
                try {
                    InputStream inputStream = mngr.open(assetPath);
                    // Each emoji is scaled to a square of that height, so every emoji has the same
                    // size whatever its asset's size.
                    Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(inputStream), height, height, true);
                    inputStream.close();
                    builder.setSpan(new ImageSpan(this, bitmap), start, start + emojiName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        int index = et_publishpost_content.getSelectionStart();
        Editable editable = et_publishpost_content.getEditableText();
        // With no cursor (-1) or the cursor at the end, the emoji is appended. Otherwise it is
        // inserted, so with a cursor at 2 and a 4-character emoji name the cursor moves to 6.
        if (index < 0 || index >= editable.length()) {
            editable.append(builder);
            et_publishpost_content.setSelection(editable.length());
        } else {
            editable.insert(index, builder);
            et_publishpost_content.setSelection(index + builder.length());
        }
    }

    private void pickImage() {
        // Both permissions are asked for together, because the picker also offers the camera.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            openMatisse();
        }
    }

    private void openMatisse() {
        //已选的图片数，不算占位符
        int picked = mSelectPath.size();
        // The placeholder is not counted: 3 pictures plus "add" give size 4, picked 3, and room
        // for 6 more.
        if (mSelectPath.size() > 0 && mSelectPath.get(mSelectPath.size() - 1).toString().equals("add")) {
            picked = picked - 1;
        }
        // Limits the picker to the pictures still allowed and enables camera capture through the
        // app's FileProvider authority.
        Matisse.from(PublishPostActivity.this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))
                .countable(true)
                .maxSelectable(MAX_PICTURE - picked)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideImageEngine())
                .forResult(REQUEST_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // The picker opens only when both permissions were granted.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openMatisse();
            } else {
                Toast.makeText(this, "请前往设置界面打开读取照片和拍照权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The placeholder is taken out before new Uris are appended, so it ends up last. It
            // comes back only below MAX_PICTURE, so 6 old plus 3 new leaves no add tile.
            mSelectPath.remove(Uri.parse("add"));
            mSelectPath.addAll(Matisse.obtainResult(data));
            if (mSelectPath.size() < MAX_PICTURE) {
                mSelectPath.add(Uri.parse("add"));
            }
            gridAdapter.replaceData(mSelectPath);
        }
    }

    //展示网格适配器
    public class GridViewQuickAdapter extends BaseQuickAdapter<Uri, BaseViewHolder> {

        public GridViewQuickAdapter(int layoutResId, List<Uri> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Uri item) {
            ImageView imgView = (ImageView) helper.getView(R.id.imageView);
            Button btn_onpicturedelete = (Button) helper.getView(R.id.btn_onpicturedelete);
            if (item.toString().equals("add")) {
                // Glide refuses to start a load for a destroyed activity, so the load is skipped
                // then.
                if (!BaseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(R.drawable.picholder).into(imgView);
                }
                btn_onpicturedelete.setVisibility(View.GONE);
            } else {
                if (!BaseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(item).into(imgView);
                }
                btn_onpicturedelete.setVisibility(View.VISIBLE);
            }
            //删除一张图片
            btn_onpicturedelete.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // List.remove takes out the first equal Uri. The add tile is appended again
                    // when the list was full, which keeps it last.
                    mSelectPath.remove(item);
                    if (!mSelectPath.contains(Uri.parse("add"))) {
                        mSelectPath.add(Uri.parse("add"));
                    }
                    gridAdapter.replaceData(mSelectPath);
                }
            });
        }
    }
}
