/*
 * Base screen that other activities extend. onCreate styles the status and navigation bars, then
 * calls setRootView, binds the toolbar and title view, and finally calls initWidght, so the layout
 * holding R.id.only_toolbar must be set by the end of setRootView. Subclasses build the title bar
 * through setTitleBack, setTitleName, setRightBtn, setTitleRightText and
 * showTitleRes/goneTitleRes. Taps on the back view come back to onClick behind a fast-click guard,
 * and the right button calls into whichever activity setActivity registered earlier. A touch
 * outside a focused EditText hides the soft keyboard, and helper methods turn raw text into
 * spannable text with clickable @mentions and #topics# and inline emotion images read from assets.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.mine.activity.AddFriendsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 父级界面 用于统一toolbar背景设置、点击事件的处理等
 */

public  class BaseActivity extends AppCompatActivity implements  View.OnClickListener, Toolbar.OnMenuItemClickListener {

    private Toolbar toolBar;
    public ImageView titleBack;
    public TextView titleName;
    public ImageView btn_rightBtn;
    public TextView textView;
    /**
     * Optional search field a subclass may assign; after hiding the keyboard, dispatchTouchEvent
     * also clears its focus.
     */
    public EditText mEdtFind;
    LinearLayout.LayoutParams lp;
    /**
     * Filled only by setActivity and read only by the setRightBtn click handler; each stays null
     * until setActivity is called with its matching type.
     */
    private PostAnswerContentActivity postAnswerContentActivity;
    private PostContentActivity postContentActivity;
    private CigarDetail1Activity cigarDetail1Activity;
    private AddFriendsActivity addFriendsActivity;

    /**
     * title_menu_first makes the toolbar menu inflate once, title_back_first makes the back view
     * lookup and listener happen once, and is_title_back decides whether a tap on the back view
     * calls onBackPressed.
     */
    private boolean title_menu_first = true;
    private boolean title_back_first = true;
    private boolean is_title_back=true;

    /**
     * Maps type 0 to 3 onto the four activity references; other values are ignored, a null type
     * throws, and an activity of the wrong class for its type throws ClassCastException.
     */
    public void setActivity(Activity activity,  Integer type) {
        if (type.equals(0)) {
            postAnswerContentActivity= (PostAnswerContentActivity) activity;
        } else if (type.equals(1)) {
            postContentActivity= (PostContentActivity) activity;
        } else if (type.equals(2)) {
            cigarDetail1Activity= (CigarDetail1Activity) activity;
        } else if (type.equals(3)) {
            addFriendsActivity= (AddFriendsActivity) activity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 通过该属性设置根布局 是否和状态栏重叠
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // 设置状态栏 透明
        StatusBarUtil.setTranslucentStatus(this);
        // Falls back to a fixed status bar color only when dark status bar text cannot be applied.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this,0x55000000);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置底部虚拟按键颜色
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));//自已设置颜色
        }
        // Order matters: requestWindowFeature must run before content is added, and initToolbar
        // looks up views that only exist once setRootView has set the layout.
        setRootView();
        initToolbar();
        initWidght();
    }

    /**
     * 由子类填充，主要用于初始化、设置view等工作
     */

    protected void initWidght() {
    }

    /**
     * Unchecked cast whose type is inferred from the assignment, so a wrong target type fails with
     * ClassCastException at the caller, not here.
     */
    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }


    /**
     * Clears the toolbar's own title so that only the separate title_name TextView shows the
     * screen title.
     */
    private void initToolbar() {
        toolBar = getView(R.id.only_toolbar);
        toolBar.setTitle("");
        toolBar.setTitleTextColor(getResources().getColor(R.color.titletextcolor));
        this.titleName = getView(R.id.title_name);
    }

    /**
     * 子类用于修改 根布局
     */
    protected void setRootView() {
    }

    /**
     * With assignin true, a tap on the back view calls onBackPressed and the layout's image stays;
     * with false, res replaces the image and taps do nothing. The view is looked up again if it is
     * still null.
     */
    protected void setTitleBack(boolean assignin, int res) {
        is_title_back=assignin;
        if (title_back_first||this.titleBack==null) {
            this.titleBack = getView(R.id.title_back);
            this.titleBack.setOnClickListener(this);
            title_back_first = false;
        }
        this.titleBack.setVisibility(View.VISIBLE);
        if(!assignin){
            this.titleBack.setImageResource(res);
        }
    }

    protected void setTitleName(String text) {
        this.titleName.setText(text);
    }

    /**
     * Looks up the button and replaces its listener on every call. Only "more" changes the icon,
     * and any other type keeps the layout's image.
     */
    protected void setRightBtn(String type,String fromActivity){
        this.btn_rightBtn=findViewById(R.id.btn_rightBtn);
        this.btn_rightBtn.setVisibility(View.VISIBLE);
        if(type.equals("more")){
            this.btn_rightBtn.setImageResource(R.drawable.icon_moreblack);
        }
        this.btn_rightBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // fromActivity must match one of these strings exactly, and the matching
                // setActivity call must have run first, otherwise the handler dereferences a null
                // field.
                if(fromActivity.equals("PostAnswerContentActivity")){
                    postAnswerContentActivity.showMorePopupWindow();
                }else if(fromActivity.equals("PostContentActivity")){
                    postContentActivity.showMorePopupWindow();
                }else if(fromActivity.equals("CigarDetail1Activity")){
                    cigarDetail1Activity.cigarDetailMore();
                }else if(fromActivity.equals("AddFriendActivity")){
                    addFriendsActivity.showPopupWindow();
                }else if(fromActivity.equals("ChangeHeadPicActivity")){
                }
            }
        });
    }

    public void setRightBtnEnable(boolean enable) {
        Log.d("BaseActivity", "----------btn_rightBtn--------:::"+this.textView);
    }

    /**
     * Calls setRightBtnEnable(true) on every resume, so a subclass that overrides it re-enables
     * its right control each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setRightBtnEnable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void setRightRes() {
        toolBar.inflateMenu(R.menu.base_toolbar_menu);
        toolBar.setOnMenuItemClickListener(this);
    }

    /**
     * Inflates the menu on first use only, then shows each given item; every id must exist in
     * base_toolbar_menu or findItem returns null.
     */
    protected void showTitleRes(int... ids) {
        if (title_menu_first) {
            setRightRes();
            title_menu_first = false;
        }
        for (int id : ids) {
            toolBar.getMenu().findItem(id).setVisible(true);
        }
    }

    /**
     * Also hides the back view. The menu must already be inflated through showTitleRes, otherwise
     * findItem returns null for every id.
     */
    protected void goneTitleRes(int... ids) {
        if (titleBack != null) {
            titleBack.setVisibility(View.GONE);
        }
        for (int id : ids) {
            toolBar.getMenu().findItem(id).setVisible(false);
        }
    }

    /**
     * Clicks on this text go to onClick, which handles only title_back, so a subclass must
     * override onClick to react to it.
     */
    protected void setTitleRightText(String rightText){
        this.textView = getView(R.id.title_rightTv);
        this.textView.setVisibility(View.VISIBLE);
        this.textView.setText(rightText);
        this.textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops the tap when OnMultiClickListener reports it came too soon after an earlier one.
        if (OnMultiClickListener.isFastClick()) {
            return;
        }
        int i = v.getId();
        if (i==R.id.title_back) {
            if(is_title_back){
                onBackPressed();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, once per gesture: the keyboard hides before the touch is
        // delivered as usual. Other actions follow the default window-then-onTouchEvent path.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if(mEdtFind!=null){
                        mEdtFind.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. Edges count as outside because the comparisons are strict. For a field at (0,100)
     * that is 300 wide and 50 high, a tap at y=120 returns false and one at y=200 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts null, finishing, and (on API 17 and later) destroyed activities as gone, so callers
     * can skip UI work on them.
     */
    public static boolean isDestroy(Activity act) {
        if (act == null || act.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters, two for each of the 16
     * digest bytes.
     */
    public String textToMD5(String plainText) {
        //定义一个字节数组
        byte[] secretBytes = null;
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //对字符串进行加密
            md.update(plainText.getBytes("UTF-8"));
            //获得加密后的数据
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder md5code = new StringBuilder(2 * secretBytes.length);
        for (byte secretByte : secretBytes) {
            // Masking turns a negative byte into 0 to 255, so -1 becomes 255 and gives "ff".
            // Values under 0x10 get a leading zero, so 0x0a gives "0a" and not "a".
            int tmp = secretByte & 0xff;
            if (tmp < 0x10)
                md5code.append("0");
            md5code.append(Integer.toHexString(tmp));
        }
        return md5code.toString();
    }

    /*处理@好友的字符串*/
    public SpannableStringBuilder readAiteContent(String tip,Context mContext, TextView tvTip, CigarApplication cigarApplication) {
        // The MD5 of "cigar" is 32 characters long, which is why the name is read from
        // indexOf(tag) + 32.
        String tag=textToMD5("cigar");
        String tempTip=tip;
        // Mention blocks are delimited by '|'. A block counts as a mention only if it contains the
        // tag, and it is taken apart only if it also contains "@".
        String[] blocks = tip.split("\\|");
        List<String> atBlocks = new ArrayList();
        //记录所有@USER信息的内容
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i].length() > 0) {
                if (blocks[i].contains(tag)) {
                    atBlocks.add(blocks[i]);
                }
            }

        }
        //@的名字
        List<String> atString = new ArrayList();
        //@的PKID
        List<String> aite_strPkid = new ArrayList();
        for (int j = 0; j < atBlocks.size(); j++) {
            if (atBlocks.get(j).contains("@")) {
                // Text between the tag and "{" becomes the display name and text between "{" and
                // "}" becomes the user id. For "hi |<tag>@Tom{42}| ok", the name is "@Tom" and the
                // id is "42".
                atString.add(atBlocks.get(j).substring(atBlocks.get(j).indexOf(tag) + 32, atBlocks.get(j).indexOf("{")));
                aite_strPkid.add(atBlocks.get(j).substring(atBlocks.get(j).indexOf("{") + 1, atBlocks.get(j).indexOf("}")));
            }

        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int j = 0; j < atString.size(); j++) {
            // Each whole block is replaced by its name and every '|' is dropped, so the example
            // above becomes "hi @Tom ok".
            tempTip =tempTip .replace(atBlocks.get(j), atString.get(j)).replace("|","");
        }
        // If a tag survives the replacement, the builder stays empty and the returned text is
        // blank.
        if(!tempTip.contains(tag)) {
            spannableStringBuilder.append(tempTip);
        }
        int clickstart=0;
        for (int j = 0; j < aite_strPkid.size(); j++) {
            final int position=j;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(mContext, R.color.search_backgroundcolor));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // A guest is sent to LoginActivity. A logged-in user opens UsersHomeActivity
                    // for the mentioned id, except when the id is their own, in which case nothing
                    // happens.
                    if (!OnMultiClickListener.isFastClick()) {
                        if(cigarApplication.getIsLogin()) {
                            if(!aite_strPkid.get(position).equals(cigarApplication.getUserPkId())) {
                                Intent intent = new Intent(mContext, UsersHomeActivity.class);
                                intent.putExtra("userPkId", aite_strPkid.get(position));
                                mContext.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("fromActivity", "MainActivity");
                            mContext.startActivity(intent);
                        }
                    }
                }
            };
            // The search starts one past the previous span's start, so a repeated name spans
            // its next occurrence. In "Tom Tom", the second span starts at index 4.
            if (j > 0) {
                int alreadyStart = clickstart + 1;
                clickstart = tempTip .indexOf(atString.get(j), alreadyStart);
            } else {
                clickstart = tempTip.indexOf(atString.get(j));
            }
            // Offsets are taken from tempTip, which equals the builder text, so "@Tom" in "hi @Tom
            // ok" spans 3 to 7.
            int clickend = clickstart + atString.get(j).length();
            // LinkMovementMethod is what lets ClickableSpans receive taps; the transparent
            // highlight hides the pressed-state background.
            tvTip.setMovementMethod(LinkMovementMethod.getInstance());
            tvTip.setHighlightColor(ContextCompat.getColor(mContext, R.color.touming));
            spannableStringBuilder.setSpan(clickableSpan, clickstart, clickend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //解析表情
        Pattern pattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]");
        // Matches bracketed codes made of Chinese characters or word characters, such as
        // "[smile]". Setting spans does not change the text, so match offsets stay valid while
        // spans are added.
        Matcher matcher = pattern.matcher(spannableStringBuilder);
        while (matcher.find()) {
            String key = matcher.group();
            int currentStart = matcher.start();
            String imgPath = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, key);
            if (imgPath != null) {
                // The cast applies to getTextSize before the multiply, so a text size of 40.5
                // becomes 40 and gives a 52-pixel square image.
                int size = (int) tvTip.getTextSize() * 13 / 10;
                AssetManager mAssetManager = mContext.getAssets();
                InputStream is = null;
                try {
                    is = mAssetManager.open(imgPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the asset cannot be opened, or the name has no image, the bracketed code
                // stays as plain text.
                if (is != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Bitmap createBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    ImageSpan span = new ImageSpan(mContext, createBitmap);
                    // The image span covers exactly the bracketed code, so the image is drawn in
                    // place of those characters.
                    spannableStringBuilder.setSpan(span, currentStart, currentStart + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableStringBuilder;
    }

    /*处理#话题#的字符串*/
    public static SpannableStringBuilder readShareContent(String content,Context mContext, TextView tvTip) {
        final SpannableStringBuilder shareTip ;
        shareTip = new SpannableStringBuilder(content);
        //解析话题
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext,R.color.search_backgroundcolor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        };

        // The span runs from the first '#' to the last '#' inclusive; for "a #tag# b" that is 2 to
        // 7. The content must contain '#', or substring throws. Taps only recolor the text and do
        // nothing else.
        String shareTipString = content.substring(content.indexOf("#"), content.lastIndexOf("#") + 1);
        int clickstart2 = content.indexOf("#");
        int clickend2 = clickstart2 + shareTipString.length();
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvTip.setHighlightColor(ContextCompat.getColor(mContext,R.color.touming));
        shareTip.setSpan(clickableSpan, clickstart2, clickend2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return shareTip;
    }

    /*处理表情字符串#话题#*/
    public SpannableStringBuilder readEmojContent(String content, Context mContext, TextView tvTip) {
        final SpannableStringBuilder sb ;
        sb = new SpannableStringBuilder(content);
        //解析表情
        if (content.indexOf("[") >= 0) {
            // Same emotion parsing as readAiteContent, but applied directly to the raw content.
            Resources res = mContext.getResources();
            Pattern pattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]");
            Matcher matcher = pattern.matcher(sb);
            while (matcher.find()) {
                String key = matcher.group();
                int currentStart = matcher.start();
                String imgPath = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, key);
                if (imgPath != null) {
                    int size = (int) tvTip.getTextSize() * 13 / 10;
                    AssetManager mAssetManager = mContext.getAssets();
                    InputStream is = null;
                    try {
                        is = mAssetManager.open(imgPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (is != null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Bitmap createBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        ImageSpan span = new ImageSpan(mContext, createBitmap);
                        sb.setSpan(span, currentStart, currentStart + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        //解析话题
        if (content.indexOf("#") >= 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(mContext,R.color.search_backgroundcolor));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            };

            // Marks everything from the first to the last '#' as one topic span, which may overlap
            // emotion image spans already set inside that range.
            String shareTipString = content.substring(content.indexOf("#"), content.lastIndexOf("#") + 1);
            int clickstart2 = content.indexOf("#");
            int clickend2 = clickstart2 + shareTipString.length();
            tvTip.setMovementMethod(LinkMovementMethod.getInstance());
            tvTip.setHighlightColor(ContextCompat.getColor(mContext,R.color.touming));
            sb.setSpan(clickableSpan, clickstart2, clickend2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
