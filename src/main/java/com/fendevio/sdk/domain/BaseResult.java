/*
 * Read-only holder for a reply's code and message. code is a String, so compare it with "1" using
 * equals, not ==.
 */
package com.fendevio.sdk.domain;

/**
 * 通用返回：code 为 "1" 表示成功
 */
public class BaseResult {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
