/*
 * Holds the latest QQ or WeChat login result in public static fields that any code in the process
 * can read or overwrite.
 */
package com.fendevio.sdk.util;

/**
 * 第三方(QQ/微信)登录信息
 */
public class BaseApplication {
    public static String openid;
    public static String unionid;
    public static String access_token;
    public static int expires_in;
    public static String headimgurl;
    public static String loginType;
    public static String nickname;
}
