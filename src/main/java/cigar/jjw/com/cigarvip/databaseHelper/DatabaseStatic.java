/*
 * Holds the SQLite file name, the schema version and the table and column names that MyHelper uses
 * in its create and upgrade SQL, plus one call that deletes the database file. Nothing here opens
 * the database. The strings only work if they stay equal to the names MyHelper writes, and
 * MyHelper spells some of those out as literals instead of using these constants.
 */
package cigar.jjw.com.cigarvip.databaseHelper;

import android.content.Context;

//数据库的基本字段
public class DatabaseStatic {
    public static final String DATABASE_NAME = "MyCigar.db";//数据库的名字
    /**
     * Both MyHelper constructors pass this to SQLiteOpenHelper. When a device's stored version is
     * lower, opening the database runs MyHelper.onUpgrade, whose branches handle old versions 1 to
     * 5 only.
     */
    public static final int DATABASE_VERSION = 6;//数据库版本
    //全部帖子
    public static final String ALL_TABLENAME = "allpostlist";//全部帖子表的名字
    /**
     * The five post tables share the POST_* columns below. This date column is used by the all and
     * answer tables, while hot, elite and focus each put their own column in its place.
     */
    public static final String POST_CREATEDATE = "post_createdate";
    public static final String POST_CONTENT = "post_content";
    /**
     * These three id columns are text not null in every post table.
     */
    public static final String POST_MYPKID = "post_mypkid";
    public static final String POST_MUPKID = "post_mupkid";
    public static final String POST_MPKID = "post_mpkid";
    //热点帖子
    public static final String HOT_TABLENAME = "hotpostlist";
    /**
     * Declared timestamp not null in the hot table, which, like the all table, has no _id column.
     */
    public static final String READ_NUM = "read_num";
    //精华帖子
    public static final String ELITE_TABLENAME = "elitepostlist";
    public static final String POST_ELITEDATE = "post_elitedate";
    //关注帖子
    public static final String FOCUS_TABLENAME = "focuspostlist";
    public static final String POST_FOCUSDATE = "post_focusdate";
    //问答帖子
    public static final String ANSWER_TABLENAME = "answerpostlist";
    /**
     * Only the answer table has this column, as text not null.
     */
    public static final String POST_QAMSGTYPE = "qaMsgType";
    //与我相关赞帖子
    public static final String LIKEMYPOST_TABLENAME = "likemypostlist";
    /**
     * Stored as likemypost_queryLikeType; the comment table uses the same suffix for its own
     * column, and the AT table has none.
     */
    public static final String LIKEMYPOST_QUERYLIKETYPE = "likemypost_queryLikeType";
    public static final String LIKEMYPOST_MYPKID = "likemypost_mypkid";
    public static final String LIKEMYPOST_CONTENT = "likemypost_content";
    public static final String LIKEMYPOST_GETDATE = "likemypost_getdate";

    //与我相关评论帖子
    public static final String COMMENTMYPOST_TABLENAME = "commentmypostlist";
    public static final String COMMENTMYPOST_QUERYLIKETYPE = "commentmypost_queryLikeType";
    public static final String COMMENTMYPOST_MYPKID = "commentmypost_mypkid";
    public static final String COMMENTMYPOST_CONTENT = "commentmypost_content";
    public static final String COMMENTMYPOST_GETDATE = "commentmypost_getdate";

    //与我相关AT帖子
    public static final String AITEMYPOST_TABLENAME = "aitemypostlist";
    public static final String AITEMYPOST_MYPKID = "aitemypost_mypkid";
    public static final String AITEMYPOST_CONTENT = "aitemypost_content";
    public static final String AITEMYPOST_GETDATE = "aitemypost_getdate";


    //雪茄品牌
    public static final String  CIGARBRAND_TABLENAME = "cigar_brand";
    /**
     * Column names only need to be unique within one table, so brand, cigar and userinfo reuse
     * values such as pkId, nickName, logoUrl, content and createDate.
     */
    public static final String  CIGARBRAND_brandName = "brandName";
    public static final String  CIGARBRAND_nickName = "nickName";
    public static final String  CIGARBRAND_logoUrl = "logoUrl";
    public static final String  CIGARBRAND_pkId = "pkId";
    public static final String  CIGARBRAND_content = "content";
    public static final String  CIGARBRAND_createDate = "createDate";
    //雪茄
    public static final String CIGAR_TABLENAME = "cigar";
    public static final String CIGAR_bpkId = "bpkId";
    public static final String CIGAR_content = "content";
    public static final String CIGAR_guanName = "guanName";
    /**
     * Price, sizes and both grades are declared text not null, so SQL comparisons on them compare
     * strings: '10' sorts before '9'.
     */
    public static final String CIGAR_guidePrice = "guidePrice";
    public static final String CIGAR_longSize = "longSize";
    public static final String CIGAR_nickName = "nickName";
    public static final String CIGAR_picTypeName = "picTypeName";
    public static final String CIGAR_picUrl = "picUrl";
    public static final String CIGAR_pkId = "pkId";
    public static final String CIGAR_produceAddress = "produceAddress";
    public static final String CIGAR_roundSize = "roundSize";
    public static final String CIGAR_selfGradeNum = "selfGradeNum";
    public static final String CIGAR_gradeNum = "gradeNum";
    public static final String CIGAR_logoUrl = "logoUrl";
    /**
     * From here to addressNotesLogo the cigar columns are nullable; onUpgrade adds every one of
     * them except tasteType to older databases with alter table.
     */
    public static final String CIGAR_tasteType = "tasteType";
    public static final String CIGAR_cigarType = "cigarType";
    public static final String CIGAR_packingSize = "packingSize";
    public static final String CIGAR_publishYear = "publishYear";
    public static final String CIGAR_sizeType = "sizeType";
    public static final String CIGAR_publishAddress = "publishAddress";
    /**
     * The constant name is lower case at number but the value is publishNumber; SQLite matches
     * column names without regard to case, so both spellings reach the same column.
     */
    public static final String CIGAR_publishnumber = "publishNumber";
    public static final String CIGAR_addressNoteslogo = "addressNotesLogo";
    public static final String CIGAR_createDate = "createDate";

    //userinfo
    public static final String USERINFO_TABLENAME = "userinfo";
    public static final String USER_PKID = "pkId";
    public static final String USER_BIRTHDAY = "birthday";
    public static final String USER_SEX = "sex";
    public static final String USERT_PICURL = "picUrl";
    public static final String USER_FOCESNUM = "focesNum";
    public static final String USER_COUNTRYCODE = "countryCode";
    public static final String USER_PASSWORD = "password";
    public static final String USER_USERTYPE = "userType";
    public static final String USER_CITY = "city";
    public static final String USER_BEFOCESNUM = "beFocesNum";
    public static final String USER_TOKEN = "token";
    public static final String USER_ADDRESS = "address";
    public static final String USER_NICKNAME = "nickName";
    public static final String USER_TOTALMSG = "totalMsg";
    public static final String USER_PROVINCE = "province";
    public static final String USER_ACCOUNT = "account";
    public static final String USER_MOBILE = "mobile";
    public static final String USER_QQID = "qqid";
    public static final String USER_WECHATID = "wechatid";
    /**
     * Declared bool, which SQLite maps to numeric affinity since it has no boolean type;
     * numeric-looking values are stored as numbers.
     */
    public static final String USER_ISSETACCOUNT = "isSetAccount";
    public static final String USER_SCORENUM = "scoreNum";
    /**
     * From status to the end of this list every userinfo column is nullable; onUpgrade adds most
     * of them to existing rows, which then hold NULL because no default is given.
     */
    public static final String USER_STATUS = "status";
    public static final String USER_JUDGESTATUS = "judgeStatus";
    public static final String USER_JUDGEREMARK = "judgeRemark";
    public static final String USER_LEVEL = "userLevel";
    public static final String USER_KNOWLEDGELEVEL = "knowledgeLevel";
    public static final String USER_REWARDLEVEL = "rewardLevel";
    public static final String  USER_COLLECTCIGARNUM = "cigarCollectNum";
    public static final String  USER_ALLCOLLECTCIGARNUM = "allCigarCollectNum";
    public static final String  USER_INVITATIONCODE = "invitationCode";
    public static final String USER_REWARDLIGHT  = "isRewardLight";//赏金等级灯光
    public static final String  USER_KNOWLEDGELIGHT = "isKnowledgeLight";//知识等级灯光
    public static final String USER_USERLEVELSCORE = "userLevelScore";//显示等级的值
    public static final String  USER_ISHASCIGARLOVE = "isHasCigarLove";




    /*
     * 删除数据库
     */
    public static boolean deleteDatabase(Context context) {
        // Context.deleteDatabase removes the file named DATABASE_NAME from the app's private
        // database directory and returns false when nothing was deleted.
        return context.deleteDatabase(DATABASE_NAME);
    }

}
