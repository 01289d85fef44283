/*
 * Public fields only: the username, the login time as a long, and a sign string.
 */
package com.fendevio.sdk.domain;

/**
 * 登录成功时交给游戏的信息
 */
public class LogincallBack {

    public String username;
    public long logintime;
    public String sign;
}
