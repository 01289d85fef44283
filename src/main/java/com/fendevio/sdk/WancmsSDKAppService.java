/*
 * Keeps SDK-wide state in static fields. When started with the extra login_success set to
 * "login_success", it refreshes the platform coin (ttb) and voucher (djq) balances on a
 * ThreadPoolManager task. startService launches it, and onStartCommand queues refreshBalance.
 * refreshBalance reads appid and userinfo, so these must be set before the service is started. A
 * balance changes only when its reply has code 1 and parses as a number.
 */
package com.fendevio.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fendevio.sdk.domain.DeviceMsg;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk全局数据，登录成功后刷新平台币和代金券余额
 */
public class WancmsSDKAppService extends Service {

    public static String appid;
    public static String gameid;
    public static String agentid;
    public static String direction;//1横屏 2竖屏
    public static String appChannel;
    public static String appChannelParameter;
    public static String serverid;
    public static DeviceMsg dm;
    public static WancmsUserInfo userinfo;
    /**
     * Starts false; nothing in this class changes it.
     */
    public static boolean isLogin = false;
    public static boolean isopenfloat;
    public static boolean noclosefloat;
    public static boolean sms_flag = true;//短信权限
    public static int ttb;//平台币
    public static int djq;//代金券币

    /**
     * Each call delivers a fresh intent with no extras, so the balance refresh never runs from
     * this path.
     */
    public static void startService(Context context) {
        context.startService(new Intent(context, WancmsSDKAppService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the matching extra, does nothing but return.
        if (intent != null && "login_success".equals(intent.getStringExtra("login_success"))) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    refreshBalance();
                }
            });
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // rerun a refresh.
        return START_NOT_STICKY;
    }

    private void refreshBalance() {
        // Without a logged-in user there is no username to query, so both balances keep their old
        // values.
        if (userinfo == null) {
            return;
        }
        // The request carries appid under key z and the username under key b; the same body is
        // used for both requests.
        JSONObject param = new JSONObject();
        try {
            param.put("z", appid);
            param.put("b", userinfo.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultCode code = GetDataImpl.getInstance(this).refreshTTB(param.toString());
        if (code != null && code.code == 1) {
            try {
                // The reply is parsed as a double and truncated, so "12.8" becomes 12. If parsing
                // fails, ttb keeps its old value.
                ttb = (int) Double.parseDouble(code.data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The voucher request runs only after the coin request returns, on the same pool thread,
        // and uses the same rules.
        code = GetDataImpl.getInstance(this).refreshDJQ(param.toString());
        if (code != null && code.code == 1) {
            try {
                djq = (int) Double.parseDouble(code.data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
