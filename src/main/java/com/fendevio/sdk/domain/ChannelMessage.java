/*
 * Pairs a pay channel's public number and name with a separately kept selected id; currentId is 0
 * until setCurrentId is called.
 */
package com.fendevio.sdk.domain;

/**
 * 支付渠道：channelId 为渠道编号，channelDes 为渠道名称
 */
public class ChannelMessage {

    public int channelId;
    public String channelDes;
    /**
     * 当前选中的渠道编号
     */
    private int currentId;

    public int getCurrentId() {
        return currentId;
    }

    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }
}
