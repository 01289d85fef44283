/*
 * Helpers for an Android SDK that read the app's configuration, inspect the device and installed
 * packages, and gather device details into a DeviceMsg. getGameAndAppId is the main entry for
 * configuration: it combines a channel name found among the APK's zip entries, manifest meta-data
 * and an optional bundled JSON file, and writes the results into static fields of
 * WancmsSDKAppService and UConstants. Later values override earlier ones, so the order of its
 * steps decides which source wins. getDeviceData builds a DeviceMsg from build, display, network
 * and telephony data, with the identifier fields chosen by a numeric type. isFastClick keeps
 * static state shared by all callers.
 */
package com.fendevio.sdk.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.DeviceMsg;
import com.fendevio.sdk.domain.LocationConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Util {


    public static String getUserUa(Context context) {
        // A WebView is created only to read its default user agent string; like any WebView it has
        // to be built on the UI thread.
        WebView webView = new WebView(context);
        webView.layout(0, 0, 0, 0);
        WebSettings webSettings = webView.getSettings();
        return webSettings.getUserAgentString();
    }


    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String sourceDir = appInfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;
        try {
            // The installed APK is itself a zip archive, so its entries can be listed to find a
            // marker file under META-INF.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/gamechannel")) {
                    ret = entryName;
                    // Only the first matching entry is used; if none matches, ret stays empty.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The channel is the text between the first and second underscore. For example,
        // "META-INF/gamechannel_123" gives "123", and "META-INF/gamechannel_a_b" gives "a". With
        // no match, "" splits to one element and the method returns "".
        String[] split = ret.split("_");
        if (split == null ||split.length<2) {
            return  "";
        }
        return split[1];
    }
    /**
     * 是否为平板（屏幕对角线不小于6英寸）
     */

    public static boolean isPad(Context cx) {
        WindowManager wm = (WindowManager) cx
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        float screenWidth = display.getWidth();
        float screenHeight = display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // widthPixels is an int divided by a float, so this is float division giving the physical
        // width in inches. For example, 1080 px at 400 dpi is 2.7 in and 1920 px is 4.8 in, so
        // sqrt(7.29 + 23.04) ≈ 5.5 in, which is below 6.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        if (screenInches >= 6.0) {
            return true;
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // The lookup throws NameNotFoundException when the package is absent, and that
            // exception is the signal for false.
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static void openOtherApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // When the package has no launchable activity, the intent is null and nothing is started.
        Intent it = pm.getLaunchIntentForPackage(packageName);
        if (it != null) {
            context.startActivity(it);
        }

    }

    public static String getLcConfStr(Context context) {
        StringBuilder sb = new StringBuilder();
        InputStream stream = null;
        try {
            // The file is read as a classpath resource through the context's class. A missing
            // resource gives a null stream, the reader then throws, and the catch returns "".
            stream = context.getClass()
                    .getResourceAsStream("/META" + "-INF/lc_conf.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = br.readLine()) != null) {
                // A newline is added after every line read, so non-empty output always ends with
                // "\n".
                line = line + "\n";
                sb.append(line);
            }
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    public static void getGameAndAppId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // The channel is read first, but it is applied only after the meta-data so that it can
            // override the manifest agent.
            String channel = getChannel(context);
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // With no meta-data bundle, none of the static fields are touched and they keep their
            // earlier values.
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so absent numeric ids become the
                // string "0".
                WancmsSDKAppService.appid = "" + bundle.getInt("WANCMS_APPID");
                WancmsSDKAppService.gameid = "" + bundle.getInt("WANCMS_GAMEID");
                WancmsSDKAppService.agentid = bundle.getString("WANCMS_AGENT");
                WancmsSDKAppService.direction = "" + bundle.getInt("WANCMS_DIRECTION");
                WancmsSDKAppService.appChannelParameter = bundle.getString("com.shareinstall.APP_KEY");
                if (bundle.getInt("WANCMS_DEBUG") == 1) {
                    UConstants.isdebug = true;
                } else {
                    UConstants.isdebug = false;
                }

                // The bundled JSON, when present, supplies domains, a package name and a jump
                // activity. When it is empty or absent, the UConstants values stay as they were.
                String lcConfStr = getLcConfStr(context);
                if (!TextUtils.isEmpty(lcConfStr)) {
                    Gson gson = new Gson();
                    LocationConfig locationConfig = gson.fromJson(lcConfStr, LocationConfig.class);
                    UConstants.domains = locationConfig.getDomain();
                    UConstants.packageName = locationConfig.getApkname();
                    UConstants.jumpActivity = locationConfig.getJumpActivity();
                }
                // Concatenating with "" turns a missing key into the string "null", while the two
                // WX values stay null.
                UConstants.QQ_APP_ID = "" + bundle.getString("QQ_APP_ID");
                UConstants.WX_APP_ID = bundle.getString("WX_APP_ID");
                UConstants.WX_APP_SECRET = bundle.getString("WX_APP_SECRET");

                // Agent precedence is manifest WANCMS_AGENT, then the channel from the APK
                // entries, then WancmsSDKAppService.appChannel. Whichever non-empty value comes
                // last wins.
                if (channel != null && !"".equals(channel)) {
                    WancmsSDKAppService.agentid = channel;
                }

                if (!TextUtils.isEmpty(WancmsSDKAppService.appChannel)) {
                    WancmsSDKAppService.agentid = WancmsSDKAppService.appChannel;
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 3秒内不能重复执行
     */
    private static long lastClickTime;
    /**
     * The interval in milliseconds that isFastClick compares against.
     */
    private static final int MIN_CLICK_DELAY_TIME = 3000;

    /**
     * Returns true when at least 3000 ms have passed since the previous call. The first call
     * always returns true because lastClickTime starts at 0. Every call resets the timestamp,
     * including calls that return false, so repeated calls less than 3 s apart keep returning
     * false.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if (elapsedTime >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;

    }

    /**
     * 检测本地是否安装了指定包名的应用（如QQ）
     */
    public static boolean isQQClientAvailable(Context context, String packageName) {
        // Unlike isAppInstalled, this scans every installed package and compares names without
        // regard to case.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测进程名：仅当第一个运行中的进程不是该进程时返回true
     */
    public static boolean isRunning(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager
                .getRunningAppProcesses().iterator();
        // An empty process list gives false. Only the first entry is ever examined.
        return iterator.hasNext() && !iterator.next().processName.equals(processName);

    }

    //根据已安装的启动器包名判断是否为模拟器
    public static boolean isNox(Context ctx) {
        //获取安装的packgeName
        List<PackageInfo> packlist = ctx.getPackageManager().getInstalledPackages(0);
        if (packlist != null) {
            for (int i = 0; i < packlist.size(); i++) {
                String packgeName = packlist.get(i).packageName;
                // Two fixed launcher package names are checked, and a match on either one returns
                // true.
                if (packgeName.equals("com.bignox.launcher")) {
                    return true;
                }
                if (packgeName.equals("com.vphone.launcher")) {
                    return true;
                }
            }
        }
        return false;
    }


    @SuppressLint("MissingPermission")
    public static DeviceMsg getDeviceData(Context context, int type)  {
        DeviceMsg deviceMsg = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        deviceMsg = new DeviceMsg();
        deviceMsg.deviceinfo = "android" + android.os.Build.VERSION.RELEASE;
        deviceMsg.devicename = android.os.Build.MODEL;
        deviceMsg.userua = getUserUa(context);
        deviceMsg.net_type = IntenetUtil.getNetworkState(context);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The density string puts the vertical density first, for example "400.0*401.0" for ydpi
        // 400 and xdpi 401.
        deviceMsg.dpi = String.valueOf(dm.ydpi) + "*" + String.valueOf(dm.xdpi);
        switch (type) {
            case 1:
                deviceMsg.imeil = telephonyManager.getDeviceId();
                // The subscriber id's prefix selects the carrier text. A non-empty id that matches
                // none of the prefixes leaves ProvidersName unset.
                String data = telephonyManager.getSubscriberId();
                if (data == null || data.equals("")) {
                    deviceMsg.ProvidersName = "设备无sim卡";
                } else if (data.startsWith("46000") || data.startsWith("46002")) {
                    deviceMsg.ProvidersName = "中国移动"; // 因为移动的网络编号46000
                } else if (data.startsWith("46001")) {
                    deviceMsg.ProvidersName = "中国联通"; // 因为联通的网络编号46001
                } else if (data.startsWith("46003")) {
                    deviceMsg.ProvidersName = "中国电信"; // 因为电信的网络编号46003
                }
                // The telephony network type constant is stored in the field named userip.
                deviceMsg.userip = telephonyManager.getNetworkType();
                break;
            case 2:
                // ANDROID_ID is read here through Settings.System with a Settings.Secure key name.
                // A null result becomes "0" before it is saved.
                deviceMsg.imeil = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (deviceMsg.imeil==null){
                    deviceMsg.imeil = "0";
                }
                // The chosen identifier is stored under the key "imei" through
                // SaveUserInfoManager.
                SaveUserInfoManager.getInstance(context).save("imei",deviceMsg.imeil);
                deviceMsg.ProvidersName = "用户拒绝提供运营商信息";
                deviceMsg.userip = 0;
                break;
            case 3:
                // Type 3 collects no identifier and sets fixed placeholder values.
                deviceMsg.imeil = "0";
                deviceMsg.ProvidersName = "用户拒绝提供运营商信息";
                deviceMsg.userip = 0;
                break;
            case 4:
                // Type 4 repeats the type 1 steps exactly, reusing the data variable declared in
                // case 1.
                deviceMsg.imeil = telephonyManager.getDeviceId();
                data = telephonyManager.getSubscriberId();
                if (data == null || data.equals("")) {
                    deviceMsg.ProvidersName = "设备无sim卡";
                } else if (data.startsWith("46000") || data.startsWith("46002")) {
                    deviceMsg.ProvidersName = "中国移动"; // 因为移动的网络编号46000
                } else if (data.startsWith("46001")) {
                    deviceMsg.ProvidersName = "中国联通"; // 因为联通的网络编号46001
                } else if (data.startsWith("46003")) {
                    deviceMsg.ProvidersName = "中国电信"; // 因为电信的网络编号46003
                }
                deviceMsg.userip = telephonyManager.getNetworkType();
                break;
        }
        return deviceMsg;
    }
}
