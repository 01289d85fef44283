package com.fendevio.sdk.domain;

/**
 * 注销失败信息
 */
public class LogoutErrorMsg {
}
