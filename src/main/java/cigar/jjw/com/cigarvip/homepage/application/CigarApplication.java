/*
 * Holds process-wide state for the app. onCreate sets server addresses and storage paths, clears
 * the saved user unless auto login is on, and registers the WeChat and QQ SDKs. The logged-in user
 * and the cigar brand and cigar lists are loaded lazily from local SQLite tables and cached in
 * fields. readRows turns each row into a JSON object that Gson maps onto a bean, and setUserInfo
 * writes a bean back by matching its JSON keys to the table's columns. Other code reaches the
 * single instance through getInstance and the static fields, which are filled only once onCreate
 * has run.
 */
package cigar.jjw.com.cigarvip.homepage.application;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTasteBean;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;
import cigar.jjw.com.cigarvip.databaseHelper.MyHelper;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.wxapi.WXEntryActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局 Application：登录用户（本地 userinfo 表）、雪茄品牌和雪茄缓存（cigar_brand、cigar 表）、
 * 说明与分享配置、第三方 SDK 初始化。
 */
public class CigarApplication extends Application {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Created in onCreate and null before it runs.
     */
    public static Tencent mTencent;
    /** Luban 压缩图片的目录 */
    public static String PICTURE_DIR;
    /** 头像裁剪图片的目录 */
    public static String SAVE_HEADPIC_PATH;
    /** 我的二维码图片的目录 */
    public static String USER_QRCODE_PATH;
    /** 保存到相册时的目录名 */
    public static String SAVE_REAL_NAME = "CigarVIP";
    /** 上传图片是否加水印（WatermarkActivity 设置） */
    public static boolean isOpenWaterMark;
    public static Bitmap waterMark_pic;

    /**
     * Assigned at the start of onCreate, so getInstance returns null before the application is
     * created.
     */
    private static CigarApplication instance;

    /** The logged-in user, or null; loaded from the userinfo table on first use. */
    public UserBean.UserInfo myUserInfo;
    /**
     * Starts true only when a user row survives startup; after that only setIsLogin changes it.
     */
    private boolean isLogin;
    private List<UserBean.UserInfo> myFocusPeople = new ArrayList<>();
    private CigarTypeInfoBean cigarTypeBean;
    private CigarDetailsInfoBean cigarDetailsBean;
    private CigarTasteBean cigarTasteBean;
    /**
     * Keyed by brand name. It starts empty, so brands loaded before setBitmapLogos is called get
     * null logos until then.
     */
    private Map<String, Bitmap> bitmapLogos = new HashMap<>();
    private final Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both addresses come from string resources and are stored in static fields of the classes
        // that use them.
        OkHttpUtils.ALL_REQUEST_URL = getString(R.string.server_url);
        WXEntryActivity.WX_API_URL = getString(R.string.wx_api_url);

        File base = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, and the app's
        // internal files directory is used instead.
        if (base == null) {
            base = getFilesDir();
        }
        // Only the head picture directory is created here; the picture and QR code paths are just
        // computed.
        PICTURE_DIR = new File(base, "picture").getPath();
        SAVE_HEADPIC_PATH = new File(base, "headpic").getPath();
        // Head pictures (a chosen system head, a cropped photo) are written straight into it.
        new File(SAVE_HEADPIC_PATH).mkdirs();
        USER_QRCODE_PATH = new File(base, "qrcode").getPath();

        // Without auto login the saved user does not survive a restart.
        if (!getSharedPreferences("Cigar_LoginSetting", MODE_PRIVATE).getBoolean("AUTO_ISCHECK", false)) {
            getDateBase().delete("userinfo", null, null);
        }
        // This call also caches the loaded user in myUserInfo.
        isLogin = getUserInfo() != null;

        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
    }

    public static CigarApplication getInstance() {
        return instance;
    }

    public SQLiteDatabase getDateBase() {
        return MyHelper.getInstance(this).getWritableDatabase();
    }

    // ---------------- 用户 ----------------

    public UserBean.UserInfo getUserInfo() {
        if (myUserInfo == null) {
            // Only the first row by _id is used. While the table is empty, myUserInfo stays null
            // and every call queries the table again.
            List<JsonObject> rows = readRows("userinfo");
            if (!rows.isEmpty()) {
                myUserInfo = gson.fromJson(rows.get(0), UserBean.UserInfo.class);
            }
        }
        return myUserInfo;
    }

    /** Keeps the user in memory and as the only row of the userinfo table. */
    public void setUserInfo(UserBean.UserInfo userInfo) {
        myUserInfo = userInfo;
        SQLiteDatabase db = getDateBase();
        // Deleting first keeps at most one user row in the table.
        db.delete("userinfo", null, null);
        JsonObject json = gson.toJsonTree(userInfo).getAsJsonObject();
        ContentValues values = new ContentValues();
        // The table's columns drive the copy. Bean fields with no column are dropped, columns with
        // no field become NULL, and _id is left for SQLite to assign.
        for (String column : columns(db, "userinfo")) {
            JsonElement e = json.get(column);
            if (e == null || e.isJsonNull()) {
                values.putNull(column);
            } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) {
                // Booleans are stored through ContentValues as 1 or 0, and readRows turns these
                // back into booleans for columns whose names start with "is". Example: a true isX
                // field is stored as 1 and read back as true.
                values.put(column, e.getAsBoolean());
            } else if (e.isJsonPrimitive()) {
                // Numbers and strings are stored in their string form; nested objects and arrays
                // go in as JSON text.
                values.put(column, e.getAsString());
            } else {
                values.put(column, e.toString());
            }
        }
        db.insert("userinfo", null, values);
    }

    public String getUserPkId() {
        UserBean.UserInfo userInfo = getUserInfo();
        // No user, or a user without a pkId, gives an empty string.
        return userInfo == null || userInfo.getPkId() == null ? "" : userInfo.getPkId();
    }

    public String getUserToken() {
        UserBean.UserInfo userInfo = getUserInfo();
        // No user, or a user without a token, gives "0".
        return userInfo == null || userInfo.getToken() == null ? "0" : userInfo.getToken();
    }

    /** 更新用户的帖子数 */
    public void setTotalMsg(String totalMsg) {
        UserBean.UserInfo userInfo = getUserInfo();
        // Without a user, nothing is written.
        if (userInfo == null) {
            return;
        }
        userInfo.setTotalMsg(totalMsg);
        ContentValues values = new ContentValues();
        values.put("totalMsg", totalMsg);
        // Only the totalMsg column of the row with this user's pkId changes; the in-memory user
        // was updated just above.
        getDateBase().update("userinfo", values, "pkId = ?", new String[]{userInfo.getPkId()});
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    /**
     * Logging out (false) also drops the in-memory user, so getUserInfo reads the table again
     * (the callers delete its rows first).
     */
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
        if (!isLogin) {
            myUserInfo = null;
        }
    }

    /** token 失效或账号被冻结：清除本地用户，回到登录页 */
    public void LogoutAndLogin() {
        // The rows are deleted first, so after setIsLogin drops the in-memory user, a later
        // getUserInfo finds nothing to reload.
        getDateBase().delete("userinfo", null, null);
        setIsLogin(false);
        loginAgain();
    }

    /** 打开登录页并清空其它页面 */
    public void loginAgain() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed because the Application context is not an activity, and CLEAR_TASK
        // removes the screens already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public List<UserBean.UserInfo> getMyFocusPeople() {
        return myFocusPeople;
    }

    public void setMyFocusPeople(List<UserBean.UserInfo> myFocusPeople) {
        // The given list is stored as is, not copied.
        this.myFocusPeople = myFocusPeople;
    }

    // ---------------- 雪茄缓存 ----------------

    /** 从 cigar_brand 表重新读取品牌列表 */
    public void setCigarTypeBean() {
        CigarTypeInfoBean bean = new CigarTypeInfoBean();
        // Each call builds a new bean, so holders of the previous bean keep the old objects. Logos
        // come from the current bitmapLogos map and are null for any brand name it lacks.
        for (JsonObject row : readRows("cigar_brand")) {
            CigarTypeInfoBean.CigarTypeInfo info = gson.fromJson(row, CigarTypeInfoBean.CigarTypeInfo.class);
            info.setLogoBitmap(bitmapLogos.get(info.getBrandName()));
            bean.getData().add(info);
        }
        cigarTypeBean = bean;
    }

    public CigarTypeInfoBean getCigarTypeBean() {
        // An empty table still gives a non-null bean, so the table is read at most once until
        // setCigarTypeBean is called again.
        if (cigarTypeBean == null) {
            setCigarTypeBean();
        }
        return cigarTypeBean;
    }

    /** 从 cigar 表重新读取全部雪茄 */
    public void setCigarDetailsBean() {
        // Follows the same pattern as brands but without logos. Once this has run the bean is
        // non-null, even for an empty table.
        List<CigarDetailsInfoBean.CigarDetails> list = new ArrayList<>();
        for (JsonObject row : readRows("cigar")) {
            list.add(gson.fromJson(row, CigarDetailsInfoBean.CigarDetails.class));
        }
        CigarDetailsInfoBean bean = new CigarDetailsInfoBean();
        bean.setData(list);
        cigarDetailsBean = bean;
    }

    public CigarDetailsInfoBean getCigarDetailsBean() {
        if (cigarDetailsBean == null) {
            setCigarDetailsBean();
        }
        return cigarDetailsBean;
    }

    /** 风味列表（ctype 代码、cname 名称、pname 分组），来自 assets/cigar_taste.json；读不到时为 null */
    public CigarTasteBean getCigarTasteList() {
        if (cigarTasteBean == null) {
            // try-with-resources closes the reader on every path.
            try (Reader reader = new InputStreamReader(getAssets().open("cigar_taste.json"), "UTF-8")) {
                cigarTasteBean = gson.fromJson(reader, CigarTasteBean.class);
            } catch (IOException e) {
                // A failed read leaves the cache null, so the next call tries the asset again.
                return null;
            }
        }
        return cigarTasteBean;
    }

    /** 品牌名 → 带倒影的品牌 logo（WelcomeActivity 生成） */
    public void setBitmapLogos(Map<String, Bitmap> bitmapLogos) {
        this.bitmapLogos = bitmapLogos;
        // Brands already loaded get their logos here; brands not yet loaded pick them up later in
        // setCigarTypeBean.
        if (cigarTypeBean != null) {
            for (CigarTypeInfoBean.CigarTypeInfo info : cigarTypeBean.getData()) {
                info.setLogoBitmap(bitmapLogos.get(info.getBrandName()));
            }
        }
    }

    // ---------------- 配置 ----------------

    /** 说明页地址：protocol, privacy, userlevel, expertlevel, invitecode, postandmainpage, postmenu, score */
    public SharedPreferences getExplainInfo() {
        return getSharedPreferences("Cigar_ExplainInfo", MODE_PRIVATE);
    }

    /** 分享配置：title, targetUrl, imageUrl */
    public SharedPreferences getShareInfo() {
        return getSharedPreferences("Cigar_ShareInfo", MODE_PRIVATE);
    }

    /** drawable 名称对应的资源 id，没有时为 0 */
    public int getResourceId(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the package info cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns an empty string when the package info cannot be found.
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** 屏幕宽高（像素） */
    public static Point getSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---------------- 本地表 ----------------

    /**
     * Every row of the table (except _id) as a JSON object keyed by column name, so Gson fills the
     * bean whose field names are the columns. Integer columns named is… are the bool columns.
     */
    private List<JsonObject> readRows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        // Ordering by _id makes the first row the earliest one inserted.
        Cursor cursor = getDateBase().query(table, null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    int type = cursor.getType(i);
                    // NULL columns are left out, so Gson leaves the matching fields at their
                    // defaults.
                    if (name.equals("_id") || type == Cursor.FIELD_TYPE_NULL) {
                        continue;
                    }
                    // Only integer columns whose names start with "is" become JSON booleans. Every
                    // other value is added as a string, and Gson converts it according to the
                    // field's type.
                    if (name.startsWith("is") && type == Cursor.FIELD_TYPE_INTEGER) {
                        row.addProperty(name, cursor.getInt(i) != 0);
                    } else {
                        row.addProperty(name, cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static String[] columns(SQLiteDatabase db, String table) {
        // A limit of "0" returns no rows, but the cursor still carries the table's column names.
        Cursor cursor = db.query(table, null, null, null, null, null, null, "0");
        try {
            List<String> names = new ArrayList<>();
            for (String name : cursor.getColumnNames()) {
                if (!name.equals("_id")) {
                    names.add(name);
                }
            }
            return names.toArray(new String[0]);
        } finally {
            cursor.close();
        }
    }
}
