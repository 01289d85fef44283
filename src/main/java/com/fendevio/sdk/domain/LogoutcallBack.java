/*
 * Carries only the username of the account that logged out.
 */
package com.fendevio.sdk.domain;

/**
 * 注销成功信息
 */
public class LogoutcallBack {

    public String username;
}
