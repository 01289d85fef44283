/*
 * Holds SDK settings in static fields and builds every server URL from one base. The base is the
 * domains string when it is set, otherwise the host for the chosen environment. init picks the
 * environment and fills domains with its host only when domains is empty, so a domain set earlier
 * always wins.
 */
package com.fendevio.sdk.util;

/**
 * sdk配置：环境、服务器地址、盒子app信息，所有地址在取用时由基础地址拼成
 */
public class UConstants {

    /**
     * Read by Logger; debug output stays off until something sets this to true.
     */
    public static boolean isdebug = false;
    //服务器地址，游戏的META-INF/lc_conf.json中的domain，未配置时为环境对应的地址
    public static String domains = "";
    //盒子app包名和跳转页面
    public static String packageName = "";
    public static String jumpActivity = "";
    /**
     * These stay null until they are assigned; nothing in this class sets them.
     */
    public static String QQ_APP_ID;
    public static String WX_APP_ID;
    public static String WX_APP_SECRET;
    /**
     * Contains the literal text ACCESSTOKEN; this class does no substitution.
     */
    public static final String GET_QQ_UNIONID = "https://graph.qq.com/oauth2.0/me?access_token=ACCESSTOKEN&unionid=1";

    //0 正式环境 1 测试环境
    private static final String[] HOSTS = {"http://sdk.payhub.example", "http://sdk-test.payhub.example"};

    private static UConstants instance;
    /**
     * Defaults to 0, so the production host is used when init has not run.
     */
    private int environment;

    public static synchronized UConstants getInstance() {
        if (instance == null) {
            instance = new UConstants();
        }
        return instance;
    }

    /**
     * 设置接口环境，未知的值按正式环境处理
     */
    public void init(int environment) {
        // Any value other than 1, such as 2 or -1, selects 0.
        this.environment = environment == 1 ? 1 : 0;
        // Fills domains only when it is empty, so a later init with another environment does not
        // change a domains value that an earlier init already filled.
        if (domains == null || domains.equals("")) {
            domains = HOSTS[this.environment];
        }
    }

    private String base() {
        // Worked out again on each call, so a change to domains after init applies to the next URL
        // built.
        return domains == null || domains.equals("") ? HOSTS[environment] : domains;
    }

    //接口地址
    public String getApiUrl(String name) {
        // For the name login this gives the base followed by /sdkapi/login.
        return base() + "/sdkapi/" + name;
    }

    //盒子下载页
    public String getJumpAppUrl() {
        return base() + "/appview/box/download";
    }

    //盒子落地页
    public String getJumpAppUrl2() {
        return base() + "/appview/box/landing";
    }

    //周卡
    public String getWeekCard() {
        return base() + "/appview/weekcard";
    }

    //用户中心
    public String getURLFloatUSER() {
        return base() + "/appview/user/center";
    }

    //用户协议
    public String getUserAgreementUrl() {
        return base() + "/appview/agreement/user";
    }

    //隐私政策
    public String getPrivacyUrl() {
        return base() + "/appview/agreement/privacy";
    }
}
