/*
 * Success receives a LogoutcallBack; failure receives a LogoutErrorMsg, which carries no fields.
 */
package com.fendevio.sdk.domain;

/**
 * 注销结果回调
 */
public interface OnLogoutListener {

    void logoutSuccess(LogoutcallBack logoutcallback);

    void logoutError(LogoutErrorMsg errorMsg);
}
