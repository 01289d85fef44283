/*
 * Callback that reports the chosen pay channel and its list position.
 */
package com.fendevio.sdk.domain;

/**
 * 选中的支付方式
 */
public interface SetOnSelectPayMethod {

    void setPayData(ChannelMessage channelMessage, int position);
}
