/*
 * Stores SDK user data in SharedPreferences. getInstance records the context, creates the
 * singleton once and reruns initSharedPreferences on every call. That method reflectively points
 * the context's preferences directory at a "data" folder under external storage named by package,
 * opens the "data" preferences there, then restores the original directory, falling back to the
 * app's normal "data" file if reflection fails. remove, save, get and getAll use those static
 * preferences and pass keys and values through Encrypt. The remaining save/get pairs ignore them
 * and read fixed keys in separately named preference files of the passed context, so getInstance
 * must run before the first group is used.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**将用户信息保存到指定的sd卡
 */
public class SaveUserInfoManager {

    /**
     * Static, so every caller shares one preferences object and editor, replaced on each
     * getInstance call.
     */
    private static SaveUserInfoManager saveUserInfoUtil;
    private static SharedPreferences mySharedPreferences;
    private static SharedPreferences.Editor editor;
    /**
     * Overwritten by every getInstance call with the latest context passed in.
     */
    private static Context context;
    //app 渠道
    public static final String APP_CHANNEL_KEY = "app_channel";
    //滚动公告上传的时间戳记录
    public static final String ANNOUNCEMENT_TIME_KEY = "announcement_time_stamp";
    //公告上传保存的username
    public static final String ANNOUNCEMENT_TIME_USER_NAME_KEY = "announcement_username";
    //消息滚动上传的keytime
    public static final String MAIN_MESSAGE_TIME_KEY = "main_message_time";

    /**
     * Private; getInstance is the only way to obtain the instance.
     */
    private SaveUserInfoManager(){

    }

    /**SaveUserInfoManager唯一入口
     * @param c
     * @return
     */
    public static SaveUserInfoManager getInstance(Context c){
        context = c;
        if (saveUserInfoUtil == null){
            saveUserInfoUtil = new SaveUserInfoManager();
        }
        // Runs on every call, not just the first, so the preferences are reopened against the
        // context passed this time.
        initSharedPreferences(c);
        return saveUserInfoUtil;
    }
    /**获取当前的包名
     * @param c
     * @return
     */
    public static String getPackageName(Context c){
        // A null context throws IllegalArgumentException instead of returning null.
        if(null==c){
            throw new IllegalArgumentException("Should not be null");
        }else{
            return c.getPackageName();
        }
    }

    /**修改sharedPreference保存的路径
     * @param c
     */
    private static void initSharedPreferences(Context c) {
        Logger.msg("初始化sd卡目录");
        try {
            // Reads the wrapped base context, then its mPreferencesDir field; its value is kept so
            // it can be put back once the file is opened.
            Field baseF = ContextWrapper.class.getDeclaredField("mBase");
            baseF.setAccessible(true);
            Object base = baseF.get(c);
            Field preferencesDirF = base.getClass().getDeclaredField("mPreferencesDir");
            preferencesDirF.setAccessible(true);
            Object preferencesDir = preferencesDirF.get(base);

            // For example, with package com.example.game the folder is <external storage
            // root>/com.example.game/data; mkdirs creates any missing parents.
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator+getPackageName(c)+ File.separator+"data");
            if (!dir.exists()) dir.mkdirs();
            preferencesDirF.set(base, dir);
            // Opened while the directory override is in place. The original directory is restored
            // right after, so later getSharedPreferences calls on this context use the normal
            // location.
            mySharedPreferences = c.getSharedPreferences("data", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            editor = mySharedPreferences.edit();
            preferencesDirF.set(base, preferencesDir);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Covers a reflection failure on the first call. If an earlier call succeeded, the
        // previously opened preferences stay in use.
        if (mySharedPreferences == null) {
            mySharedPreferences = c.getSharedPreferences("data", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            editor = mySharedPreferences.edit();
        }
    }
    /**移除数据
     * @param key
     */
    public void remove(String key){
        // The key is encoded the same way as in save, so it matches the stored entry.
        editor.remove(Encrypt.encode(key)).commit();
    }
    /**保存数据
     * @param key
     * @param value
     */
    public void save(String key, String value){

        // Removes then writes, committing each step synchronously before returning.
        editor.remove(Encrypt.encode(key)).commit();
        editor.putString(Encrypt.encode(key), Encrypt.encode(value)).commit();
    }
    /**根据key查询
     * @param k
     * @return
     */
    public String get(String k) {
        // A missing key and a stored empty string both return "" without calling decode.
        String value = mySharedPreferences.getString(Encrypt.encode(k), "");
        if (value.equals("")) {
            return "";
        } else {
            return Encrypt.decode(value);
        }
    }

    /**展示数据
     * @return
     */
    public Map<String,String> getAll(){
        // Decodes every key and value and casts each value to String, which holds for entries
        // written by save.
        Map<String,?> all = mySharedPreferences.getAll();
        Map<String,String> result = new HashMap<>();
        if (all != null && all.size() > 0){
            Set<String> keys = all.keySet();
            for (String s : keys) {
                result.put(Encrypt.decode(s),Encrypt.decode((String) all.get(s)));
            }
        }
        return result;
    }

    /************************融合广告展示的逻辑********************************/
    public void saveAdTime(long time,String username,Context context) {
        // Ad time and username share one file and are written together with apply, so the write
        // completes asynchronously.
        SharedPreferences preferences = context.getSharedPreferences("fendevio_sdk_ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("sdk_ad", time);
        editor.putString("sdk_ad_username",username);
        editor.apply();
    }
    public long getAdTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fendevio_sdk_ad", Context.MODE_PRIVATE);
        // Returns 0 if no ad time was ever saved.
        return preferences.getLong("sdk_ad", 0);
    }
    public String getAdTimeUsername(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fendevio_sdk_ad", Context.MODE_PRIVATE);
        return preferences.getString("sdk_ad_username", "");
    }

    /******************************保存活动返利提示小红点是否展示**************************************/
    public void saveActivityRed(boolean isShow,Context context) {
        // A separate file per flag; getActivityRed returns false until a value is saved.
        SharedPreferences preferences = context.getSharedPreferences("saveActivityRed", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("activityred", isShow);
        editor.apply();
    }
    public boolean getActivityRed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("saveActivityRed", Context.MODE_PRIVATE);
        return preferences.getBoolean("activityred", false);
    }

    /******************************保存浮点是否展示小红点**************************************/
    public void saveFloatRed(boolean isShow,Context context) {
        SharedPreferences preferences = context.getSharedPreferences("saveFloatRed", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("floatred", isShow);
        editor.apply();
    }
    public boolean getFloatRed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("saveFloatRed", Context.MODE_PRIVATE);
        return preferences.getBoolean("floatred", false);
    }

    /*****************************保存公告上传的时间戳和用户名**********************************/
    public void saveAnnouncementTime(long time,String username,Context context) {
        // Writes the same keys as ANNOUNCEMENT_TIME_KEY and ANNOUNCEMENT_TIME_USER_NAME_KEY,
        // though the methods use the literals.
        SharedPreferences preferences = context.getSharedPreferences("fendevio_notice_board_fragment", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("announcement_time_stamp", time);
        editor.putString("announcement_username",username);
        editor.apply();
    }

    /**获取公告更新的时间戳
     * @param context
     * @return
     */
    public long getAnnouncementTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fendevio_notice_board_fragment", Context.MODE_PRIVATE);
        return preferences.getLong("announcement_time_stamp", 0);
    }

    public String getAnnouncementTimeUsreName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fendevio_notice_board_fragment", Context.MODE_PRIVATE);
        return preferences.getString("announcement_username", "");
    }

    /**
     * Replaces only the username, leaving the stored timestamp as it is.
     */
    public void setAnnouncementTimeUserNameKey(String username,Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fendevio_notice_board_fragment", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("announcement_username",username);
        editor.apply();
    }

    /***************************小额登入是否展示***********************************/
    public void saveSmallLogin(String value,Context context) {
        // Stored as a string, with "" returned when nothing was saved.
        SharedPreferences preferences = context.getSharedPreferences("fendevio_small_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("smallgonfin", value);
        editor.apply();
    }

    public String getSmallLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fendevio_small_login", Context.MODE_PRIVATE);
        return preferences.getString("smallgonfin", "");
    }
    /*****************************消息是否展示时间戳**********************************/
    public void saveMessageTime(Context context,String value){
        // Key matches MAIN_MESSAGE_TIME_KEY; the time is kept as a string, not a long.
        SharedPreferences preferences = context.getSharedPreferences("fendevio_main_message", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("main_message_time", value);
        editor.apply();
    }
    public String getMessageTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fendevio_main_message", Context.MODE_PRIVATE);
        return preferences.getString("main_message_time", "");
    }

    /*****************************保存auth_code******************************/
    public void saveAuthCode(String value,Context context){
        // Held in its own file without Encrypt, unlike the save/get pair above.
        SharedPreferences preferences = context.getSharedPreferences("fendevio_auth_code", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("auth_code", value);
        editor.apply();
    }

    public String getAuthCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fendevio_auth_code", Context.MODE_PRIVATE);
        return preferences.getString("auth_code", "");
    }

    /****************************保存app渠道****************************/
    public void saveAppChannel(Context context,String appChannel){
        // Key matches APP_CHANNEL_KEY; getAppChannel returns "" until a channel is saved.
        SharedPreferences preferences = context.getSharedPreferences("fendevio_app_channel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("app_channel", appChannel);
        editor.apply();
    }
    public String getAppChannel(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fendevio_app_channel", Context.MODE_PRIVATE);
        return preferences.getString("app_channel", "");
    }
}
