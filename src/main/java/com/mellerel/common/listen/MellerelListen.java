/*
 * Six callbacks in success and failure pairs; DoHandle forwards each one through a null-checked
 * send_ helper.
 */
package com.mellerel.common.listen;

/**
 * 游戏接收登录、注销、支付结果的监听
 */
public interface MellerelListen {

    void login_success(String msg);

    void login_defeat(String msg);

    void logout_success(String msg);

    void logout_defeat(String msg);

    void pay_success(String msg);

    void pay_defeat(String msg);
}
