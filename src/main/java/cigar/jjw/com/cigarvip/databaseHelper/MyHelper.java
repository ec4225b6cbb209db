/*
 * Creates and migrates the app's local SQLite database: eleven tables for posts, likes, comments,
 * AT entries, cigar brands, cigars and user info, named from DatabaseStatic. getInstance hands out
 * one shared helper. SQLiteOpenHelper then calls onCreate when the database has no version yet and
 * onUpgrade when its stored version is lower than DATABASE_VERSION. onCreate builds the current
 * schema in one go, while onUpgrade runs at most one branch, chosen by the old version, that adds
 * the missing columns with alter table. A schema change therefore touches the column constant, its
 * CREATE statement and the upgrade branches.
 */
package cigar.jjw.com.cigarvip.databaseHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import static cigar.jjw.com.cigarvip.databaseHelper.DatabaseStatic.*;

public class MyHelper extends SQLiteOpenHelper {

    /**
     * Set only by the one-argument constructor; it stays null for helpers built with the
     * four-argument one.
     */
    private Context myContext = null;
    /**
     * Lazily created by getInstance and never reset, so every caller shares one helper and the
     * database connection it caches.
     */
    private static MyHelper mInstance;

    /**
     * The name, factory and version arguments are ignored. Like the other constructor, it always
     * opens DATABASE_NAME at DATABASE_VERSION with the default cursor factory.
     */
    public MyHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public MyHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        myContext = context;
    }

    //创建表
    //全部
    public static String CREATE_ALL_TABLE =
            "create table " + ALL_TABLENAME + "(" +
                    "post_createdate timestamp not null, " +
                    "post_content text not null, " +
                    "post_mypkid text not null, " +
                    "post_mupkid text not null, " +
                    "post_mpkid text not null )";
    //热点
    public static String CREATE_HOT_TABLE =
            "create table " + HOT_TABLENAME + "(" +
                    "read_num timestamp not null, " +
                    "post_content text not null, " +
                    "post_mypkid text not null, " +
                    "post_mupkid text not null, " +
                    "post_mpkid text not null )";
    //精华
    public static String CREATE_ELITE_TABLE =
            "create table " + ELITE_TABLENAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "post_elitedate timestamp not null, " +
                    "post_content text not null, " +
                    "post_mypkid text not null, " +
                    "post_mupkid text not null, " +
                    "post_mpkid text not null )";
    //关注
    public static String CREATE_FOCUS_TABLE =
            "create table " + FOCUS_TABLENAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "post_focusdate timestamp not null, " +
                    "post_content text not null, " +
                    "post_mypkid text not null, " +
                    "post_mupkid text not null, " +
                    "post_mpkid text not null )";
    //问答
    public static String CREATE_ANSWER_TABLE =
            "create table " + ANSWER_TABLENAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "post_createdate timestamp not null, " +
                    "post_content text not null, " +
                    "post_mypkid text not null, " +
                    "qaMsgType text not null, " +
                    "post_mupkid text not null, " +
                    "post_mpkid text not null )";
    //与我相关赞帖子
    public static String CREATE_LIKEMYPOST_TABLE =
            "create table " + LIKEMYPOST_TABLENAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "likemypost_mypkid text not null, " +
                    "likemypost_content text not null, " +
                    "likemypost_queryLikeType text not null, " +
                    "likemypost_getdate timestamp not null )";
    //与我相关评论帖子
    public static String CREATE_COMMENTMYPOST_TABLE =
            "create table " + COMMENTMYPOST_TABLENAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "commentmypost_mypkid text not null, " +
                    "commentmypost_content text not null, " +
                    "commentmypost_queryLikeType text not null, " +
                    "commentmypost_getdate timestamp not null )";
    //与我相关AT帖子
    public static String CREATE_AITEMYPOST_TABLE =
            "create table " + AITEMYPOST_TABLENAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "aitemypost_mypkid text not null, " +
                    "aitemypost_content text not null, " +
                    "aitemypost_getdate timestamp not null )";
    //雪茄品牌
    public static String CREATE_CIGARBRAND_TABLE =
            "create table " + CIGARBRAND_TABLENAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "brandName text not null, " +
                    CIGARBRAND_nickName + " text, " +
                    CIGARBRAND_content + " text not null, " +
                    CIGARBRAND_logoUrl + " text not null, " +
                    CIGARBRAND_pkId + " text not null, " +
                    CIGARBRAND_createDate + " timestamp not null )";
    //雪茄
    public static String CREATE_CIGAR_TABLE =
            "create table " + CIGAR_TABLENAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    CIGAR_bpkId + " text not null, " +
                    CIGAR_content + " text not null, " +
                    CIGAR_gradeNum + " text not null, " +
                    CIGAR_guanName + " text not null, " +
                    CIGAR_guidePrice + " text not null, " +
                    CIGAR_logoUrl + " text not null, " +
                    CIGAR_longSize + " text not null, " +
                    CIGAR_nickName + " text not null, " +
                    CIGAR_picTypeName + " text not null, " +
                    CIGAR_picUrl + " text not null, " +
                    CIGAR_pkId + " text not null, " +
                    CIGAR_produceAddress + " text not null, " +
                    CIGAR_roundSize + " text not null, " +
                    CIGAR_selfGradeNum + " text not null, " +
                    CIGAR_tasteType + " text, " +
                    CIGAR_cigarType + " text, " +
                    CIGAR_packingSize + " text, " +
                    CIGAR_publishYear + " text, " +
                    CIGAR_sizeType + " text, " +
                    CIGAR_publishAddress + " text, " +
                    CIGAR_publishnumber + " text, " +
                    CIGAR_addressNoteslogo + " text, " +
                    CIGAR_createDate + " timestamp not null )";
    //用户信息表
    public static String CREATE_USERINFO_TABLE =
            "create table " + USERINFO_TABLENAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    USER_PKID + " text not null, " +
                    USER_BIRTHDAY + " text, " +
                    USER_SEX + " text not null, " +
                    USERT_PICURL + " text not null, " +
                    USER_FOCESNUM + " text not null, " +
                    USER_COUNTRYCODE + " text not null, " +
                    USER_PASSWORD + " text not null, " +
                    USER_USERTYPE + " text not null, " +
                    USER_CITY + " text not null, " +
                    USER_BEFOCESNUM + " text not null, " +
                    USER_TOKEN + " text not null, " +
                    USER_ADDRESS + " text not null, " +
                    USER_NICKNAME + " text not null, " +
                    USER_TOTALMSG + " text not null, " +
                    USER_PROVINCE + " text not null, " +
                    USER_ACCOUNT + " text, " +
                    USER_MOBILE + " text not null, " +
                    USER_QQID + " text, " +
                    USER_WECHATID + " text, " +
                    USER_ISSETACCOUNT + " bool, " +
                    USER_SCORENUM + " text, " +
                    USER_STATUS + " text, " +
                    USER_JUDGESTATUS + " text, " +
                    USER_JUDGEREMARK + " text, " +
                    USER_LEVEL + " text, " +
                    USER_KNOWLEDGELEVEL + " text, " +
                    USER_REWARDLEVEL + " text, " +
                    USER_COLLECTCIGARNUM + " text, " +
                    USER_ALLCOLLECTCIGARNUM + " text, " +
                    USER_INVITATIONCODE + " text, " +
                    USER_REWARDLIGHT + " bool, " +
                    USER_KNOWLEDGELIGHT + " bool, " +
                    USER_USERLEVELSCORE + " text, " +
                    USER_ISHASCIGARLOVE + " bool )";


    /**
     * The first context passed creates the helper and is kept; later calls return that same
     * instance and do not use their argument. synchronized stops two threads that both see null
     * from building two helpers.
     */
    public static synchronized MyHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyHelper(context);
        }
        return mInstance;
    }

    /**
     * SQLiteOpenHelper calls this from getReadableDatabase or getWritableDatabase when the
     * database has no version yet, as with a new file. It runs inside a transaction, so if any
     * statement throws, nothing is kept and the version is not recorded. It builds the full
     * current schema directly, so onUpgrade does not run on a fresh install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("UseDatabase", "创建数据库");
        // The five post tables write their column names as literals rather than using the
        // DatabaseStatic constants, so changing a constant's value does not rename their columns.
        db.execSQL(CREATE_ALL_TABLE);
        db.execSQL(CREATE_HOT_TABLE);
        // The all and hot tables have no _id, so their rows only carry SQLite's hidden rowid. The
        // other nine tables declare _id INTEGER PRIMARY KEY AUTOINCREMENT, which never hands out
        // the id of a deleted row again.
        db.execSQL(CREATE_ELITE_TABLE);
        db.execSQL(CREATE_FOCUS_TABLE);
        db.execSQL(CREATE_ANSWER_TABLE);
        db.execSQL(CREATE_LIKEMYPOST_TABLE);
        db.execSQL(CREATE_COMMENTMYPOST_TABLE);
        db.execSQL(CREATE_AITEMYPOST_TABLE);
        // Brand and cigar columns mostly come from DatabaseStatic constants, while onUpgrade names
        // the same columns as literals, so a changed constant value would no longer match the
        // upgraded tables.
        db.execSQL(CREATE_CIGARBRAND_TABLE);
        // Columns that onUpgrade adds are nullable here too. SQLite rejects alter table add column
        // with not null unless a non-null default is given, so fresh and upgraded databases end up
        // with the same constraints on those columns.
        db.execSQL(CREATE_CIGAR_TABLE);
        // None of the eleven tables has a unique key besides _id, so inserting a user, cigar or
        // post with an existing pkId stores a second row; callers wanting one row per id have to
        // delete or update first.
        db.execSQL(CREATE_USERINFO_TABLE);
    }

    /**
     * SQLiteOpenHelper calls this inside a transaction when the stored version is below
     * DATABASE_VERSION; newVersion is never read. The if blocks do not fall through: each lists
     * every alter needed from its own starting version, so one runs for old versions 1 to 5 and
     * none for any other value. Raising the version later means adding the new alters to every
     * branch plus a branch for the current version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 1: brand nickName, cigar cigarType and userinfo status, then the same 17
        // alters as the version 2 branch, 20 in all.
        if (oldVersion == 1) {
            db.execSQL("alter table cigar_brand add nickName text ");
            db.execSQL("alter table cigar add cigarType text ");
            db.execSQL("alter table userinfo add status text ");
            // The log sits partway through, but a later failing alter still rolls back the earlier
            // ones, since all run in the upgrade transaction and the stored version only moves
            // when it commits.
            Log.i("onUpgrade", "你在没有卸载的情况下，在线更新了版本2.0,同时列表增加了一个列sex");
            db.execSQL("alter table userinfo add judgeStatus text ");
            db.execSQL("alter table userinfo add judgeRemark text ");
            db.execSQL("alter table userinfo add userLevel text ");
            Log.i("onUpgrade", "你在没有卸载的情况下，在线更新了版本3.0,同时列表增加了两个列judge");
            db.execSQL("alter table cigar add packingSize text ");
            db.execSQL("alter table cigar add publishYear text ");
            db.execSQL("alter table cigar add sizeType text ");
            db.execSQL("alter table cigar add publishAddress text ");
            db.execSQL("alter table cigar add publishNumber text ");
            db.execSQL("alter table cigar add addressNotesLogo text ");
            Log.i("onUpgrade", "你在没有卸载的情况下，在线更新了版本4.0,同时列表增加了两个列judge");
            db.execSQL("alter table userinfo add cigarCollectNum text ");
            db.execSQL("alter table userinfo add allCigarCollectNum text ");
            db.execSQL("alter table userinfo add knowledgeLevel text ");
            db.execSQL("alter table userinfo add rewardLevel text ");
            db.execSQL("alter table userinfo add invitationCode text ");
            db.execSQL("alter table userinfo add isRewardLight bool ");
            db.execSQL("alter table userinfo add isKnowledgeLight bool ");
            db.execSQL("alter table userinfo add userLevelScore text ");
        }
        // From version 2: judgeStatus, judgeRemark and userLevel, then the 14 alters of the
        // version 3 branch.
        if (oldVersion == 2) {
            db.execSQL("alter table userinfo add judgeStatus text ");
            db.execSQL("alter table userinfo add judgeRemark text ");
            db.execSQL("alter table userinfo add userLevel text ");
            Log.i("onUpgrade", "你在没有卸载的情况下，在线更新了版本3.0,同时列表增加了两个列judge");
            db.execSQL("alter table cigar add packingSize text ");
            db.execSQL("alter table cigar add publishYear text ");
            db.execSQL("alter table cigar add sizeType text ");
            db.execSQL("alter table cigar add publishAddress text ");
            db.execSQL("alter table cigar add publishNumber text ");
            db.execSQL("alter table cigar add addressNotesLogo text ");
            db.execSQL("alter table userinfo add cigarCollectNum text ");
            db.execSQL("alter table userinfo add allCigarCollectNum text ");
            Log.i("onUpgrade", "你在没有卸载的情况下，在线更新了版本4.0,同时列表增加了两个列judge");
            db.execSQL("alter table userinfo add knowledgeLevel text ");
            db.execSQL("alter table userinfo add rewardLevel text ");
            db.execSQL("alter table userinfo add invitationCode text ");
            db.execSQL("alter table userinfo add isRewardLight bool ");
            db.execSQL("alter table userinfo add isKnowledgeLight bool ");
            db.execSQL("alter table userinfo add userLevelScore text ");
        }
        // From version 3: the six cigar columns packingSize to addressNotesLogo, then the 8 alters
        // of the version 4 branch.
        if (oldVersion == 3) {
            db.execSQL("alter table cigar add packingSize text ");
            db.execSQL("alter table cigar add publishYear text ");
            db.execSQL("alter table cigar add sizeType text ");
            db.execSQL("alter table cigar add publishAddress text ");
            db.execSQL("alter table cigar add publishNumber text ");
            db.execSQL("alter table cigar add addressNotesLogo text ");
            db.execSQL("alter table userinfo add cigarCollectNum text ");
            db.execSQL("alter table userinfo add allCigarCollectNum text ");
            Log.i("onUpgrade", "你在没有卸载的情况下，在线更新了版本4.0,同时列表增加了两个列judge");
            db.execSQL("alter table userinfo add knowledgeLevel text ");
            db.execSQL("alter table userinfo add rewardLevel text ");
            db.execSQL("alter table userinfo add invitationCode text ");
            db.execSQL("alter table userinfo add isRewardLight bool ");
            db.execSQL("alter table userinfo add isKnowledgeLight bool ");
            db.execSQL("alter table userinfo add userLevelScore text ");
        }
        // From version 4: cigarCollectNum and allCigarCollectNum, then the same 6 userinfo alters
        // as the version 5 branch.
        if (oldVersion == 4) {
            db.execSQL("alter table userinfo add cigarCollectNum text ");
            db.execSQL("alter table userinfo add allCigarCollectNum text ");
            Log.i("onUpgrade", "你在没有卸载的情况下，在线更新了版本5.0,同时列表增加了两个列");
            db.execSQL("alter table userinfo add knowledgeLevel text ");
            db.execSQL("alter table userinfo add rewardLevel text ");
            db.execSQL("alter table userinfo add invitationCode text ");
            db.execSQL("alter table userinfo add isRewardLight bool ");
            db.execSQL("alter table userinfo add isKnowledgeLight bool ");
            db.execSQL("alter table userinfo add userLevelScore text ");
        }
        // From version 5: six userinfo columns; existing rows read NULL in each until written,
        // since no alter gives a default.
        if (oldVersion == 5) {
            db.execSQL("alter table userinfo add knowledgeLevel text ");
            db.execSQL("alter table userinfo add rewardLevel text ");
            db.execSQL("alter table userinfo add invitationCode text ");
            db.execSQL("alter table userinfo add isRewardLight bool ");
            db.execSQL("alter table userinfo add isKnowledgeLight bool ");
            db.execSQL("alter table userinfo add userLevelScore text ");
            // Logged after the last alter, so it appears only when all six succeeded; an exception
            // from execSQL skips it.
            Log.i("onUpgrade", "你在没有卸载的情况下，在线更新了版本6.0,同时列表增加了两个列");
        }
    }
}
