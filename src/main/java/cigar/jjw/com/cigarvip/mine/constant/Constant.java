/*
 * Request codes for the app's permission requests, chained so each is one above the previous: SMS
 * 34311, location 34312, phone state 34313, contacts 34314, camera 34315, storage 34316.
 */
package cigar.jjw.com.cigarvip.mine.constant;

/**
 * Changing the base value shifts all six codes.
 */
public class Constant {
    /**
     *请求发送短信的权限
     */
    public static final int PREMISSION_SENT_SMS = 34311;
    /**
     *请求当前位置权限
     */
    public static final int PREMISSION_USER_LOCATION = PREMISSION_SENT_SMS + 1;
    /**
     *请求获取READ_PHONE_STATE权限
     */
    public static final int PREMISSION_READ_PHONE_STATE = PREMISSION_USER_LOCATION + 1;

    /**
     *请求获取通信录权限
     */
    public static final int PREMISSION_READ_CONTACTS = PREMISSION_READ_PHONE_STATE + 1;
    /**
     *请求获取相机权限
     */
    public static final int PREMISSION_CAMERA = PREMISSION_READ_CONTACTS + 1;
    /**
     *请求获取SD卡读写权限
     */
    public static final int PREMISSION_WRITE_EXTERNAL_STORAGE = PREMISSION_CAMERA + 1;

}
