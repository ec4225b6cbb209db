package cigar.jjw.com.cigarvip.emotion.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static helpers over the app's default SharedPreferences. Every setter uses commit(), which
 * writes to disk on the calling thread before returning, and its success result is discarded.
 */
public class  SharedPreferencedUtils {
 
    public static SharedPreferences mPreference;
 
    public static SharedPreferences getPreference(Context context){
        // Cached on the first call; the context passed on later calls is not used.
        if(mPreference==null){
            mPreference= PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mPreference;
    }
 
    /**
     * 设置 Integer 类型
     * @param context
     * @param key
     * @param value
     */
    public static void setInteger(Context context, String key,int value){
        getPreference(context).edit().putInt(key,value).commit();
    }
 
    /**
     * 获取 Integer 类型
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getInteger(Context context, String key,int defaultValue){
        return getPreference(context).getInt(key,defaultValue);
    }
 
    /**
     * 设置 String 类型
     * @param context
     * @param key
     * @param value
     */
    public static void setString(Context context, String key,String value){
        getPreference(context).edit().putString(key,value).commit();
    }
 
    /**
     * 获取 String 类型
     * @param context
     * @param key
     * @return
     */
    public static String getString(Context context, String key){
        // Returns null when the key is absent.
        return getPreference(context).getString(key,null);
    }
 
    /**
     * 获取 String 类型
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(Context context, String key,String defaultValue){
        return getPreference(context).getString(key,defaultValue);
    }
 
    /**
     * 获取 Boolean 类型
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getBoolean(Context context, String key,boolean defaultValue){
        return getPreference(context).getBoolean(key,defaultValue);
    }
 
    /**
     * 设置 Boolean 类型
     * @param context
     * @param key
     * @param value
     */
    public static void setBoolean(Context context, String key,boolean value){
        getPreference(context).edit().putBoolean(key,value).commit();
    }

    /**
     * value is unboxed, so it must not be null; the same holds for setLong.
     */
    public static void setFloat(Context context, String key,Float value){
        getPreference(context).edit().putFloat(key,value).commit();
    }
    public static Float getFloat(Context context, String key,Float defaultValue){
        // A null default is read as 0F.
        return getPreference(context).getFloat(key,defaultValue != null ? defaultValue : 0F);
    }
    public static void setLong(Context context, String key,Long value){
        getPreference(context).edit().putLong(key,value).commit();
    }
    public static Long getLong(Context context, String key,Long defaultValue){
        // defaultValue is unboxed here, so unlike getFloat it must not be null.
        return getPreference(context).getLong(key,defaultValue);
    }
}
