/*
 * Runs the splash screen, which loads startup data from the server before leaving for the main
 * screen. onCreate starts two requests side by side. One saves the explain and share settings into
 * preferences. The other loads the splash picture and then chains the brand, hot, yearly-limited
 * and regional cigar requests, each started only from the previous one's success branch; the chain
 * ends by rewriting the local database. The brand step also starts a background thread that builds
 * reflected logo bitmaps and then posts message 292 to MyHandler, which starts the version check.
 * Navigation therefore waits on the logo thread, not on the list chain. The version check leads to
 * readToMainActivoty, which may ask for consent, and then to deepLink, which opens a detail screen
 * or the main screen.
 */
package cigar.jjw.com.cigarvip.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;
import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostArticleContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.bean.StartPagePicBean;
import cigar.jjw.com.cigarvip.login.util.CommomDialog;
import cigar.jjw.com.cigarvip.login.util.UpdataDialog;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.activity.MyCigarBoxDetailActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.tools.BitmapUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public bean fields below are filled by the list callbacks in chain order. cigarTypeBean is
 * set by the brand step and read again only when the regional step passes it to getListToCache.
 * allCigars collects the hot, yearly-limited and regional lists in that order.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Created once in onCreate, but filled with text and shown only when the version check reports
     * a higher build than the installed one.
     */
    private UpdataDialog updataDialog;//提示更新的dialog
    /**
     * Application object cast in onCreate. This screen writes into it (logo map, brand and cigar
     * beans, login flag, preferences) and reads the user info and database from it.
     */
    private CigarApplication cigarApplication;
    //品牌列表信息的实体类
    public CigarTypeInfoBean cigarTypeBean;
    //热门雪茄列表信息的实体类
    public CigarDetailsInfoBean cigarDetailsBean;
    //年度限量列表信息的实体类
    public CigarDetailsInfoBean limitedCigarBean;
    //地区限量雪茄列表信息的实体类
    public CigarDetailsInfoBean regionalCigarBean;
    //保存热门、年度限量和地区限量雪茄
    public List<CigarDetailsInfoBean.CigarDetails> allCigars;
    /**
     * Taken from the application in onCreate and used only by getListToCache at the end of the
     * request chain, to rewrite the cigar_brand and cigar tables.
     */
    private SQLiteDatabase myDatebase;

    /**
     * Null until a code-0 start page response arrives, so the picture click listener has to check
     * it before reading the first entry.
     */
    private StartPagePicBean startPage;
    /**
     * Shows either the server picture or the local welcome_bg drawable, both center-cropped by
     * Glide, and sends a view count when tapped.
     */
    private ImageView img_startpic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        //设置导航栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNavigationBarColor exists only from API 21, hence the version guard around it.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
        // Any fixed orientation request is cleared, so the system picks the orientation for this
        // screen.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // The cast succeeds only when the manifest's application class is CigarApplication;
        // otherwise it throws ClassCastException at startup.
        cigarApplication = (CigarApplication) getApplication();

        // The handler is assigned before any request starts, so the logo thread always has a
        // target for message 292. The no-argument Handler constructor binds to the creating
        // thread's looper, here the main thread, so handleMessage runs where the update dialog can
        // be shown.
        handler = new MyHandler(this);
        //创建提示更新的dialog
        updataDialog = new UpdataDialog(this, R.layout.updatedialog,
                new int[]{R.id.dialog_sure});

        //第一次运行的时候需要去加载启动页
        getStartPageRequest();
        // Runs alongside the start page request. Nothing else on this screen waits for its result;
        // it only refreshes preferences.
        getExplainInfoRequest();
        img_startpic = (ImageView) findViewById(R.id.img_startpic);
        // Each tap reports one view of the first start-page entry. Taps before a successful
        // response, or with an empty list, send nothing.
        img_startpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击广告图加次数
                if (startPage != null && startPage.getData().size() > 0) {
                    String PkId = startPage.getData().get(0).getPkId();
                    getLookStartPicRequest(PkId);
                }
            }
        });
        //热门列表的所有雪茄列表
        allCigars = new ArrayList<CigarDetailsInfoBean.CigarDetails>();

        // The database is read here, but the first write happens only after four successful
        // requests, in getListToCache.
        myDatebase = cigarApplication.getDateBase();

    }


    /**
     * Holds the MyHandler instance made in onCreate; cacheCigarBrandBitmap sends its completion
     * message through it.
     */
    private MyHandler handler;

    /**
     * Dispatches on message codes. 290 is accepted and ignored, 292 starts the version check, and
     * any other code falls through without effect.
     */
    class MyHandler extends Handler {
        WeakReference<WelcomeActivity> weakReference;

        public MyHandler(WelcomeActivity activity) {
            this.weakReference = new WeakReference<WelcomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            //handler处理对应的消息
            switch (what) {
                case 290:
                    break;
                // 292 is sent by cacheCigarBrandBitmap only after setBitmapLogos has run, so the
                // version check, and every navigation after it, begins once the logo map exists.
                case 292://雪茄图片的logo缓存成功，检查版本
                    Integer versionCode = CigarApplication.getVersionCode(WelcomeActivity.this);
                    // The installed version code is read here and again inside
                    // getNewVersionRequest's callback for the comparison.
                    getNewVersionRequest(versionCode);
                    break;
            }
        }

    }

    /**
     * The user info on the application decides whether a consent dialog comes between the version
     * check and navigation.
     */
    private void readToMainActivoty() {
        // A stored user skips the dialog and goes straight to deepLink.
        if (cigarApplication.getUserInfo()!=null){
            //无需显示提示框，直接跳
            deepLink();
        }else {
            // With no stored user, the login flag is cleared before the dialog is shown, so later
            // screens treat the session as logged out.
            cigarApplication.setIsLogin(false);
            //需要显示公告  显示提示框
            new CommomDialog(this, R.style.xieyi_dialog,
                    "", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    //点击确定跳转主页 否则退出
                    if (confirm) {
                        //统一显示跳转
                        Log.d("confirm", "-------------confirm---------" + confirm);
                        // The dialog is dismissed before navigating, so it is not left attached to
                        // this screen's window when deepLink finishes the activity.
                        dialog.dismiss();
                        deepLink();
                    } else {
                        //根据process杀死进程
                        // 获取ActivityManager
                        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        // 获得当前运行的process
                        List<ActivityManager.RunningAppProcessInfo> mAppProcessInfos = mActivityManager.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo appProcess : mAppProcessInfos) {
                            // The current pid is skipped inside the loop so the loop can finish;
                            // this process is killed last, after every other one has been handled.
                            if (appProcess.pid != android.os.Process.myPid())
                                // 杀死该应用进程
                                android.os.Process.killProcess(appProcess.pid);
                        }
                        // Killing the own process ends execution here, so no code after this line
                        // runs on this path.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }).setTitle("").show();
        }

    }

    /**
     * 雪茄品牌的图片logo需要进行缓存，方便获取已经缓存的图片的对象
     *
     * @param list 从服务器端获取到的雪茄品牌列表
     */
    private void cacheCigarBrandBitmap(final List<CigarTypeInfoBean.CigarTypeInfo> list) {
        // Resource lookups and bitmap work run on a plain background thread. The map is local
        // until the loop ends and is then handed to the application whole, so the application
        // never holds a half-filled map.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Bitmap> bitmapLogos = new HashMap<String, Bitmap>();
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    // Names are lowercased and trimmed before lookup because drawable resource
                    // names are lowercase without spaces.
                    String brandName = list.get(i).getBrandName().toLowerCase().trim();
                    // Only a dot after position 0 triggers the first branch, and only one of dots
                    // or apostrophes is removed: "Ab. Cd" becomes "abcd", "Ab'c D" becomes "abcd",
                    // while a name with both keeps its apostrophe.
                    if (brandName.indexOf(".") > 0) {
                        brandName = brandName.replace(".", "").replaceAll(" ", "");
                    } else if (brandName.indexOf("'") > 0) {
                        brandName = brandName.replace("'", "").replaceAll(" ", "");
                    } else {
                        brandName = brandName.replaceAll(" ", "");
                    }
                    // getIdentifier returns 0 when no drawable has this name, which selects the
                    // MD5 fallback below.
                    int resId = getResources().getIdentifier(brandName, "drawable", getPackageName());
                    BitmapUtils bitmapUtils = new BitmapUtils();
                    if (resId > 0) {
                        // The same name is resolved a second time by reflection in getResourceId,
                        // so both lookups must agree for the bitmap to load.
                        Bitmap bm = bitmapUtils.resource2Bitmap(WelcomeActivity.this, getResourceId(brandName));
                        //这里还需要生成倒影
                        Bitmap reflection = bitmapUtils.createReflectionBitmap(bm);
                        // The key is the brand name exactly as the server sent it, not the
                        // normalized one, so readers of the logo map must use the original string.
                        bitmapLogos.put(list.get(i).getBrandName(), reflection);
                    } else {//不存在于name指定资源
                        // Fallback: a drawable named after 16 hex characters taken from the MD5 of
                        // the normalized name.
                        String mdbrand = getMD5Str(brandName);
                        int resid1 = getResources().getIdentifier(mdbrand, "drawable", getPackageName());
                        // When neither lookup matches, the brand simply gets no entry in the map.
                        if (resid1 > 0) {
                            Bitmap bm = bitmapUtils.resource2Bitmap(WelcomeActivity.this, getResourceId(mdbrand));
                            //这里还需要生成倒影
                            Bitmap reflection = bitmapUtils.createReflectionBitmap(bm);
                            bitmapLogos.put(list.get(i).getBrandName(), reflection);
                        }
                    }
                }
                // Stored even when the map is empty, for example for an empty brand list, so
                // message 292 is still sent and the version check still runs.
                cigarApplication.setBitmapLogos(bitmapLogos);
                Message message = new Message();
                // The matching case in MyHandler turns this code into the version check request.
                message.what = 292;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 将品牌名做md5，取十六进制字符串的第8到24位。
     *
     * @param sourceStr
     * @return
     */
    public static String getMD5Str(String sourceStr) {

        MessageDigest md = null;
        try {
            // Every Java platform is required to provide MD5, so the exit branch below is not
            // expected on a conforming runtime.
            md = MessageDigest.getInstance("MD5");

            md.reset();

            // UTF-8 is a charset every Java platform must support, so the encoding catch is not
            // expected to run.
            md.update(sourceStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            // Ends the whole process instead of returning a value.
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An MD5 digest is 16 bytes, which the loop turns into 32 hex characters.
        byte[] buf = md.digest();

        StringBuffer resultSb = new StringBuffer();

        // Masking with 0xFF turns signed bytes into 0 to 255: byte -1 becomes 255, giving "ff". A
        // single-digit result such as byte 5, giving "5", is padded to "05", so each byte adds
        // exactly two characters.
        for (int i = 0; i < buf.length; i++) {
            //不足两位的前面补0
            if (Integer.toHexString(0xFF & buf[i]).length() == 1) {
                resultSb.append("0").append(Integer.toHexString(0xFF & buf[i]));
            } else {
                resultSb.append(Integer.toHexString(0xFF & buf[i]));
            }
        }

        // Keeps characters 8 through 23, the middle 16 of the 32; they are lowercase hex, which
        // cacheCigarBrandBitmap uses as a drawable name.
        return resultSb.substring(8, 24);
    }

    //通过反射从R.drawable获取资源id
    public static int getResourceId(String name) {

        // getField throws for an unknown name rather than returning null, so a missing drawable
        // reaches the catch and the method returns 0.
        try {
            Field field;
            if (R.drawable.class.getField(name) != null) {
                field = R.drawable.class.getField(name);
                // R.drawable fields are static ints, so get(null) reads the boxed value, and the
                // string round trip yields the resource id.
                return Integer.parseInt(field.get(null).toString());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return 0;
    }


    /**
     * 判断activity是否被销毁了
     * @param activity
     * @return
     */
    public static boolean isDestroy(Activity activity) {
        // Null, finishing and destroyed activities all count as gone. Callers check this before
        // Glide.with, because Glide refuses to start a load for a destroyed activity.
        if (activity == null) {
            return true;
        } else if (activity.isFinishing()) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }
        return false;
    }


    //启动页请求
    private void getStartPageRequest() {
        String url = OkHttpUtils.ALL_REQUEST_URL + "set/queryStartPageList";
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        // A single pair with an empty name and an empty value is sent as the parameter list.
        params.add(new OkHttpUtils.Param("", ""));
        OkHttpUtils.post(url, "0", new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    // getInt throws JSONException when "code" is missing; the catch below swallows
                    // it, and the chain stops on this screen.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    Log.d("MainActivity", "----------获取启动图---------" + response);
                    // Only code 0 or a network failure continues the startup chain. Every other
                    // code or a JSON error stops it, and the user stays on this screen.
                    if (code == 0) {//成功
                        String data = jsonObject.getString("data");
                        // The data array is wrapped as {"data": [...]}, so Gson can fill the
                        // bean's data list; the same wrapping is used by each list request below.
                        String mdata = "{\"data\":" + data + "}";
                        startPage = new Gson().fromJson(mdata, StartPagePicBean.class);
                        //显示启动图
                        if (startPage.getData().size()>0){
                            String bgPic = startPage.getData().get(0).getPicUrl();
                            // The response can arrive after the user has left this screen, so the
                            // activity is checked before starting a Glide load on it.
                            if (!isDestroy(WelcomeActivity.this)){
                                Glide.with(WelcomeActivity.this)
                                        .load(bgPic)
                                        .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                                        .into(img_startpic);
                                Log.d("MainActivity", "----------显示启动图---------" + bgPic);
                            }
                        }else {
                            //还显示本地的图片
                            if (!isDestroy(WelcomeActivity.this)){
                                Glide.with(WelcomeActivity.this)
                                        .load(R.drawable.welcome_bg)
                                        .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                                        .into(img_startpic);
                            }
                        }
                        // The brand request starts whether a server picture, the local picture or
                        // no picture was shown.
                        getCigarBrandRequest();
                    } else if (code == -1) {//参数错误
                        // getString throws when "error" is missing, so an error response without
                        // that field shows no toast at all.
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }


                    } else if (code == 1001) {//用户未登录，提示
                        // Code 1001 only shows a toast; unlike the list requests, this request has
                        // no -3 branch and never calls LogoutAndLogin.
                        Toast.makeText(WelcomeActivity.this,
                                getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        //根据error显示错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed start-page request keeps the local picture and goes on with the brand
            // request, which reports its own failure.
            @Override
            public void onFailure(Exception e) {
                getCigarBrandRequest();
            }
        }, params);
    }


    //说明页地址和分享配置，保存到本地；请求失败时保留已保存的
    private void getExplainInfoRequest() {
        // Sent with an empty parameter list, unlike the other requests.
        String url = OkHttpUtils.ALL_REQUEST_URL + "set/queryExplainInfo";
        OkHttpUtils.post(url, "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 0 updates preferences; any other code shows the server error or
                    // the generic parameter-error text.
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The explain group is saved before "share" is read. If the share object
                        // or one of its keys is missing, the explain values are already applied
                        // and the share values stay as they were.
                        saveInfo(cigarApplication.getExplainInfo(), data.getJSONObject("explain"), "protocol", "privacy",
                                "postandmainpage", "postmenu", "invitecode", "score", "userlevel", "expertlevel");
                        saveInfo(cigarApplication.getShareInfo(), data.getJSONObject("share"), "title", "targetUrl", "imageUrl");
                    } else {
                        //根据error显示错误
                        String error = jsonObject.getString("error");
                        // An empty error string falls back to the generic parameter-error text.
                        Toast.makeText(WelcomeActivity.this, error.isEmpty() ? getResources().getString(R.string.request_param_error) : error,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        }, new ArrayList<OkHttpUtils.Param>());
    }

    /**
     * All-or-nothing for one call: getString throws on the first missing key before apply, and the
     * editor with its earlier puts is discarded. Numbers in the JSON are stored as their string
     * form.
     */
    private static void saveInfo(SharedPreferences sp, JSONObject info, String... keys) throws JSONException {
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.putString(key, info.getString(key));
        }
        // apply writes asynchronously; the in-memory preferences update right away.
        editor.apply();
    }

    //点击广告图 广告次数加1
    private void getLookStartPicRequest(String spkId) {
        String url = OkHttpUtils.ALL_REQUEST_URL + "set/addStartPageLookNum";
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        // The id comes from the first start-page entry; the click listener checks beforehand that
        // the list is not empty.
        params.add(new OkHttpUtils.Param("spkId", spkId));
        OkHttpUtils.post(url, "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // A successful count needs no feedback, so code 0 is left empty.
                    if (code == 0) {//成功不处理

                    } else if (code == -1) {//参数错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {//其他地方登录
                        String error = jsonObject.getString("error");
                        Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(WelcomeActivity.this,
                                getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        //根据error显示错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure only shows a short toast; the splash flow is not affected by
                // this request.
                Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();

            }
        }, params);
    }

    /**
     * 获取品牌列表信息，缓存品牌logo形成Bitmap
     */
    private void getCigarBrandRequest() {
        String url = OkHttpUtils.ALL_REQUEST_URL + "cigar/queryBrand";
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        // brandType is sent as "0".
        params.add(new OkHttpUtils.Param("brandType", "0"));
        OkHttpUtils.post(url, "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("MainActivity", "----------获取雪茄品牌列表请求---------" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    if (code == 0) {//成功
                        String data = jsonObject.getString("data");
                        String mdata = "{\"data\":" + data + "}";
                        //data是jsonArray数组
                        cigarTypeBean = new Gson().fromJson(mdata, CigarTypeInfoBean.class);
                        //对cigarTypeBean缓存，方便获取对象
                        cacheCigarBrandBitmap(cigarTypeBean.getData());
                        // The hot list is requested only after a code-0 brand response, so every
                        // later step also needs the brand step to succeed.
                        getCigarHotListRequest();

                    } else if (code == -1) {//参数错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == 1001) {//用户未登录，提示
                        Toast.makeText(WelcomeActivity.this,
                                getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {//未登录 或者登出
                        String error = jsonObject.getString("error");
                        Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        // After the -3 toast the chain stops here, and the logo thread, and with
                        // it the version check, never starts.
                        cigarApplication.LogoutAndLogin();
                    } else {
                        //根据error显示错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed brand request ends the startup flow: no logo thread runs, so message
                // 292 is never sent and no navigation follows.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();

            }
        }, params);
    }

    //请求雪茄的热门列表
    private void getCigarHotListRequest() {
        String url = OkHttpUtils.ALL_REQUEST_URL + "cigar/queryCigar";
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        // Sends the same single empty name and value pair used by the start page request.
        params.add(new OkHttpUtils.Param("", ""));
        OkHttpUtils.post(url, "0", new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("MainActivity", "---------获取热门雪茄列表---------" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//成功
                        String data = jsonObject.getString("data");
                        String mdata = "{\"data\":" + data + "}";
                        cigarDetailsBean = new Gson().fromJson(mdata, CigarDetailsInfoBean.class);
                        // Appended rather than replaced, so hot entries come first in allCigars.
                        allCigars.addAll(cigarDetailsBean.getData());
                        // The yearly-limited list is requested only after the hot list succeeds.
                        getCigarLimitedListRequest();

                    } else if (code == -1) {//参数错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1001) {//用户未登录，提示
                        Toast.makeText(WelcomeActivity.this,
                                getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {//未登录 或者登出
                        String error = jsonObject.getString("error");
                        Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else {
                        //根据error显示错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failure stops the chain before getListToCache, so the database keeps its
                // previous rows.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(WelcomeActivity.this,
                        getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    //获取年度限量列表
    private void getCigarLimitedListRequest() {
        String url = OkHttpUtils.ALL_REQUEST_URL + "cigar/queryLimitedCigar";
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("", ""));
        OkHttpUtils.post(url, "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("MainActivity", "---------获取年度限量雪茄列表---------" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//成功
                        String data = jsonObject.getString("data");
                        String mdata = "{\"data\":" + data + "}";
                        Log.d("MainActivity", "---------获取年度限量雪茄---------" + mdata);
                        limitedCigarBean = new Gson().fromJson(mdata, CigarDetailsInfoBean.class);
                        // Limited entries follow the hot ones in allCigars.
                        allCigars.addAll(limitedCigarBean.getData());
                        //然后获取地区限量雪茄列表
                        getCigarRegionalListRequest();
                    } else if (code == -1) {//参数错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == 1001) {//用户未登录，提示
                        Toast.makeText(WelcomeActivity.this,
                                getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {//未登录 或者登出
                        String error = jsonObject.getString("error");
                        Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else {
                        //根据error显示错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // As in the other list steps, a failure leaves the database untouched because the
                // rewrite happens only at the end of the chain.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    //获取地区限量雪茄列表
    private void getCigarRegionalListRequest() {
        String url = OkHttpUtils.ALL_REQUEST_URL + "cigar/queryRegionalCigar";
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("", ""));
        OkHttpUtils.post(url, "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("MainActivity", "---------获取地区限量雪茄列表---------" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//成功
                        String data = jsonObject.getString("data");
                        String mdata = "{\"data\":" + data + "}";
                        Log.d("MainActivity", "---------获取地区限量雪茄---------" + mdata);
                        regionalCigarBean = new Gson().fromJson(mdata, CigarDetailsInfoBean.class);
                        // allCigars now holds hot, then limited, then regional entries; a cigar on
                        // two lists appears once for each list.
                        allCigars.addAll(regionalCigarBean.getData());
                        // The only call that rewrites the database, reached only after all four
                        // list requests return code 0.
                        getListToCache(cigarTypeBean, allCigars);
                    } else if (code == -1) {//参数错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    } else if (code == 1001) {//用户未登录，提示
                        Toast.makeText(WelcomeActivity.this,
                                getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {//未登录 或者登出
                        String error = jsonObject.getString("error");
                        Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else {
                        //根据error显示错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * 将品牌列表和雪茄列表缓存到数据库，并删除以前的缓存
     *
     * @param cigarTypeBean 品牌列表
     * @param hotLists 推荐列表的所有雪茄
     */
    public void getListToCache(CigarTypeInfoBean cigarTypeBean, List<CigarDetailsInfoBean.CigarDetails> hotLists) {
        //缓存品牌信息
        if (cigarTypeBean != null) {
            // Rows with pkId above 0 are deleted before the new ones are inserted, so the table
            // reflects only the latest brand list; an empty list leaves it cleared.
            myDatebase.delete("cigar_brand", "pkId > ?", new String[]{"0"});//删除所有的品牌雪茄信息
            int blen = cigarTypeBean.getData().size();
            for (int i = 0; i < blen; i++) {
                CigarTypeInfoBean.CigarTypeInfo cigarTypeInfo =cigarTypeBean.getData().get(i);
                ContentValues values = new ContentValues();
                values.put("brandName", cigarTypeInfo.getBrandName());
                values.put("nickName", cigarTypeInfo.getNickName());
                values.put("content", cigarTypeInfo.getContent());
                values.put("createDate", cigarTypeInfo.getCreateDate());
                values.put("logoUrl", cigarTypeInfo.getLogoUrl());
                // pkId is stored as the server sent it, so the next delete with pkId > 0 removes
                // these rows again.
                values.put("pkId", cigarTypeInfo.getPkId());
                // insert reports a failed row by returning -1 rather than throwing, so the loop
                // carries on with the next brand.
                myDatebase.insert("cigar_brand", null, values);
            }
            //缓存之后设置到application供全局使用
            cigarApplication.setCigarTypeBean();
        }

        // allCigars is passed here, so this branch runs even for three empty lists and then only
        // clears the table.
        if (hotLists != null) {
            // Same rule as the brand table: old rows go first, and then each collected cigar is
            // inserted.
            myDatebase.delete("cigar", "pkId > ?", new String[]{"0"});//删除所有的雪茄数据
            int tlen = hotLists.size();
            for (int i = 0; i < tlen; i++) {
                CigarDetailsInfoBean.CigarDetails cigarDetails = hotLists.get(i);
                ContentValues values = new ContentValues();
                values.put("bpkId", cigarDetails.getBpkId());
                values.put("content", cigarDetails.getContent());
                values.put("createDate", cigarDetails.getCreateDate());
                values.put("gradeNum", cigarDetails.getGradeNum());
                values.put("guanName", cigarDetails.getGuanName());
                values.put("guidePrice", cigarDetails.getGuidePrice());
                values.put("logoUrl", cigarDetails.getLogoUrl());
                values.put("longSize", cigarDetails.getLongSize());
                values.put("nickName", cigarDetails.getNickName());
                values.put("picTypeName", cigarDetails.getPicTypeName());
                values.put("picUrl", cigarDetails.getPicUrl());
                values.put("pkId", cigarDetails.getPkId());
                values.put("produceAddress", cigarDetails.getProduceAddress());
                values.put("roundSize", cigarDetails.getRoundSize());
                values.put("selfGradeNum", cigarDetails.getSelfGradeNum());
                values.put("tasteType", cigarDetails.getTasteType());
                values.put("cigarType", cigarDetails.getCigarType());
                values.put("sizeType", cigarDetails.getSizeType());
                values.put("packingSize", cigarDetails.getPackingSize());
                values.put("publishYear", cigarDetails.getPublishYear());
                values.put("publishAddress", cigarDetails.getPublishAddress());
                values.put("publishNumber", cigarDetails.getPublishNumber());
                // The column is named addressNotesLogo while the getter is getAddressNoteslogo;
                // the two spellings stay as they are.
                values.put("addressNotesLogo", cigarDetails.getAddressNoteslogo());
                myDatebase.insert("cigar", null, values);
            }
            //然后设置
            cigarApplication.setCigarDetailsBean();
        }
    }

    /**
     * Asks the server whether a newer build exists; the outcome decides between navigating,
     * showing the update dialog or stopping with a toast.
     */
    private void getNewVersionRequest(Integer versionOld) {
        //判断是否是需要更新版本
        String url = OkHttpUtils.ALL_REQUEST_URL + "set/queryNewVersion1";
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        // The installed version code is sent as a decimal string.
        params.add(new OkHttpUtils.Param("versionOld", versionOld + ""));
        OkHttpUtils.post(url, "0", new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                //根据code判断是提示更新还是跳转
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    Log.d("WelcomeActivity", "----------获取上传的版本类型---------" + response);
                    // Code 0 means no newer build, so navigation starts at once.
                    if (code == 0) {//还是最新版本

                        readToMainActivoty();
                    } else if (code == 3001) {//有新版本
                        // data is read as a string and parsed again. Android's getString turns a
                        // nested object into its JSON text, so both an object and a JSON string
                        // parse here.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        // isNull is true for a missing key as well as a JSON null; either way,
                        // navigation proceeds without a dialog.
                        boolean isnull = data.isNull("andVersionCode");
                        if (!isnull) {
                            Integer andVersionCode = Integer.parseInt(data.getString("andVersionCode"));
                            final String andVersion = data.getString("andVersion");
                            String andExplain = data.getString("andExplain");
                            String phoneVersion = CigarApplication.getVersionCode(WelcomeActivity.this) + "";
                            // The dialog appears only when the server's code is strictly higher:
                            // installed 12 with server 13 shows it, while 13 with 13 goes straight
                            // to navigation.
                            if (Integer.valueOf(phoneVersion) < andVersionCode) {
                                //提示更新
                                updataDialog.show();
                                TextView update_msg = (TextView) updataDialog.findViewById(R.id.updataversion_msg);
                                TextView updataversioncode = (TextView) updataDialog.findViewById(R.id.updataversioncode);
                                Log.d("WelcomeActivity", updataversioncode + "------------------::"
                                        + andVersion);
                                updataversioncode.setText(andVersion);
                                update_msg.setText(andExplain);
                                // Read once here and captured by the click listener below.
                                final Integer isForce = data.getInt("andIsForce");
                                updataDialog.setOnCenterItemClickListener(new UpdataDialog.OnCenterItemClickListener() {
                                    @Override
                                    public void OnCenterItemClick(UpdataDialog dialog, View view) {
                                        //更新dialog的点击事件
                                        if (view.getId() == R.id.dialog_sure) {
                                            dialog.dismiss();
                                            // 0 lets the user continue, and 1 ends the app; any
                                            // other value only dismisses the dialog and leaves the
                                            // user on this screen.
                                            if (isForce.equals(0)) {//非强制更新，用户可以继续使用app
                                                readToMainActivoty();
                                            } else if (isForce.equals(1)) {//强制升级
                                                //杀死应用的所有进程
                                                // 获取ActivityManager
                                                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                                // 获得当前运行的process
                                                List<ActivityManager.RunningAppProcessInfo> mAppProcessInfos = mActivityManager.getRunningAppProcesses();
                                                // Same shutdown as a declined consent: this app's
                                                // other processes first, then its own process last.
                                                for (ActivityManager.RunningAppProcessInfo appProcess : mAppProcessInfos) {
                                                    if (appProcess.pid != android.os.Process.myPid())
                                                        // 杀死该应用进程
                                                        android.os.Process.killProcess(appProcess.pid);
                                                }
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            }
                                        }
                                    }
                                });
                            } else {//已是最新版本
                                // The server reported an update, but the installed build is not
                                // older, so navigation continues.
                                readToMainActivoty();
                            }
                        } else {//获取不到字段信息
                            // No andVersionCode in the response is treated like being up to date.
                            readToMainActivoty();
                        }

                    } else if (code == -1) {//参数错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1001) {//用户未登录，提示
                        Toast.makeText(WelcomeActivity.this,
                                getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {//未登录 或者登出
                        String error = jsonObject.getString("error");
                        Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        // After the -3 toast, the application's logout-and-login routine takes
                        // over, and this screen does not navigate on its own.
                        cigarApplication.LogoutAndLogin();
                    } else {
                        //根据error显示错误
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this,
                                    getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure shows the parameter-error text and stops; no navigation
                // follows, so the user stays on the splash screen.
                Toast.makeText(WelcomeActivity.this,
                        getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();

            }
        }, params);
    }


    /**
     * Posts a client-credentials grant to an OAuth token endpoint and keeps the result for later
     * use under DISCERN_TOKEN.
     */
    private void getTokenRequest() {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("grant_type", "client_credentials"));
        params.add(new OkHttpUtils.Param("client_id", "YOUR_CLIENT_ID"));
        params.add(new OkHttpUtils.Param("client_secret", "YOUR_CLIENT_SECRET"));
        OkHttpUtils.post("https://aip.baidubce.com/oauth/2.0/token", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                SharedPreferences.Editor editor = getSharedPreferences("DISCERN_TOKEN", Context.MODE_PRIVATE).edit();
                // The whole response body is stored under Access_token, not a single field parsed
                // out of it.
                editor.putString("Access_token", response);
                // commit writes synchronously and returns whether the write succeeded; the result
                // is not checked.
                editor.commit();
            }

            @Override
            public void onFailure(Exception e) {
                // The failure toast includes the exception message.
                Toast.makeText(WelcomeActivity.this, "Access_token获取失败！" + e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }, params);
    }

    /**
     * 处理跳转
     */
    private void deepLink() {
        // The launch intent decides the target: a data URI routes to a detail screen, and no URI
        // means a normal start.
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        // A null URI means a normal launch, which goes to the delayed main-screen path in the else
        // branch.
        if (uri != null) {
            String host = uri.getHost();
            String dataString = intent.getDataString();
            Log.i("深度链接", "host:" + host);
            Log.i("深度链接", "uri:" + intent.getData());
            Log.i("深度链接", "query: " + uri.getQuery());
            Log.i("深度链接", "queryParameter: " + uri.getQueryParameter("key"));
            // The key query parameter picks the target screen and is matched exactly, case
            // included; a missing key also ends in the main screen.
            String key = uri.getQueryParameter("key");
            if ("postContent".equals(key)) {
                // 帖子详情
                String pkId = uri.getQueryParameter("PkId");
                Log.i("深度链接", "PkId " + pkId);
                Intent intent1 = new Intent(WelcomeActivity.this, PostContentActivity.class);
                // Post, article and answer screens receive the id under mpkId; the cigar, box and
                // game screens use their own keys below.
                intent1.putExtra("mpkId", pkId);
                startActivity(intent1);
            } else if ("articleContent".equals(key)) {
                // 文章详情
                String pkId = uri.getQueryParameter("PkId");
                Log.i("深度链接", "PkId " + pkId);
                Intent intent1 = new Intent(WelcomeActivity.this, PostArticleContentActivity.class);
                intent1.putExtra("mpkId", pkId);
                startActivity(intent1);
            } else if ("cigarContent".equals(key)) {
                // 雪茄详情
                String pkId = uri.getQueryParameter("PkId");
                Log.i("深度链接", "PkId " + pkId);
                Intent intent1 = new Intent(WelcomeActivity.this, CigarDetail1Activity.class);
                // The cigar detail screen reads its id under cpkId.
                intent1.putExtra("cpkId", pkId);
                startActivity(intent1);
            } else if ("cigarboxContent".equals(key)) {
                // 雪茄盒
                String pkId = uri.getQueryParameter("PkId");
                // The box screen needs two ids, PkId and uPkId, passed on as cPkid and uPkid.
                String upkId = uri.getQueryParameter("uPkId");
                Log.i("深度链接", "PkId " + pkId);
                Intent intent1 = new Intent(WelcomeActivity.this, MyCigarBoxDetailActivity.class);
                intent1.putExtra("cPkid", pkId);
                intent1.putExtra("uPkid", upkId);
                startActivity(intent1);
            } else if ("gameContent".equals(key)) {
                // 游戏详情
                String pkId = uri.getQueryParameter("PkId");
                Log.i("深度链接", "PkId " + pkId);
                Intent intent1 = new Intent(WelcomeActivity.this, GameDetailActivity.class);
                // The game screen reads its id under gpkId.
                intent1.putExtra("gpkId", pkId);
                startActivity(intent1);
            } else if ("answerContent".equals(key)) {
                // 问答详情
                String pkId = uri.getQueryParameter("PkId");
                Log.i("深度链接", "PkId " + pkId);
                Intent intent1 = new Intent(WelcomeActivity.this, PostAnswerContentActivity.class);
                intent1.putExtra("mpkId", pkId);
                startActivity(intent1);
            } else {
                //其他情况跳转主页
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            }
        } else {//正常启动
            // Waits 1000 ms on the Timer's own thread before opening the main screen; finish() is
            // called only on this path, not after a deep-link start.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    final Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    // The extra lets MainActivity tell that it was opened from this splash screen.
                    intent.putExtra("fromActivityName", "WelcomeActivity");
                    WelcomeActivity.this.startActivity(intent);
                    // Finishing removes the splash screen, so Back from the main screen does not
                    // return here.
                    WelcomeActivity.this.finish();
                }
            }, 1000);//延时1秒跳转主页
        }
    }

}
