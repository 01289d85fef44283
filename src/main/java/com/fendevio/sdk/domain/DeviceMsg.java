/*
 * Plain holder of device details, kept in WancmsSDKAppService.dm; device defaults to 2, the
 * Android type.
 */
package com.fendevio.sdk.domain;

/**
 * 设备信息
 */
public class DeviceMsg {

    public String deviceinfo;
    public String devicename;
    public String userua;
    public String dpi;
    public String imeil;
    public String ProvidersName;
    public int userip;
    public int net_type;
    /**
     * 设备类型，2 为安卓
     */
    public int device = 2;
}
