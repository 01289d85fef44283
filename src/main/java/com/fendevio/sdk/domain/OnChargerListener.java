package com.fendevio.sdk.domain;

/**
 * 充值界面的监听类型
 */
public interface OnChargerListener {
}
