package com.mellerel.presenter;

/**
 * 登录弹窗
 */
public class LoginDailog {
}
