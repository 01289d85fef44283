/*
 * Holds string and int values in package-private fields, each read and written through a plain
 * getter and setter with no checks or conversion. Values are grouped by feature, often as a url,
 * img and content trio, and a few features also have a separate new_sdk_ field. Implementing
 * Serializable lets a whole instance pass through Java serialization, for example in Intent extras
 * or a Bundle. Unset strings stay null and unset ints stay 0, so readers must handle both.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * 游戏联运,登陆的时候,获得地址
 */
public class LoginUrl implements Serializable {

    /**
     * The fields are package-private, so other classes in com.fendevio.sdk.domain can read and
     * write them without going through the accessors.
     */
    String home_url;// 首页
    /**
     * new_sdk_home is independent of home_url; setting one leaves the other unchanged.
     */
    String new_sdk_home;
    String daijinquan_url;//代金券
    String daijinquan_img;
    String daijinquan_content;
    String pingtaibi_url;//平台币
    String pingtaibi_img;
    String pingtaibi_content;
    String user_center_url;//个人中心
    String faxian_url;// 发现游戏
    String new_sdk_faxian;
    String message_url;//消息公告
    String piaofu_url;//漂浮图标
    String piaofu_img;
    String vip_url;//vip特权
    String vip_img;
    String vip_content;
    String zhanghaojiaoyi_url;//账号交易
    String zhanghaojiaoyi_img;
    String zhanghaojiaoyi_content;
    /**
     * server_url, new_sdk_kefu and kefu_url are three separate fields even though they share a
     * comment; this class never falls back from one to another.
     */
    String server_url;// 客服中心
    String new_sdk_kefu;//客服中心
    String kefu_url;//客服中心


    /**
     * Returns 0 when the value was never set, since int fields default to zero.
     */
    public int getFangchenmi_time() {
        return fangchenmi_time;
    }

    public void setFangchenmi_time(int fangchenmi_time) {
        this.fangchenmi_time = fangchenmi_time;
    }

    /**
     * Declared between accessors; Java allows fields anywhere in the class body, and methods may
     * use them ahead of their declaration.
     */
    int fangchenmi_time;
    public String getDaijinquan_content() {
        return daijinquan_content;
    }

    public String getDaijinquan_img() {
        return daijinquan_img;
    }

    public String getDaijinquan_url() {
        return daijinquan_url;
    }

    public String getFaxian_url() {
        return faxian_url;
    }

    public String getFuli_url() {
        return fuli_url;
    }

    public String getHome_url() {
        return home_url;
    }

    /**
     * huodong_status is kept as a String while huodong_time is an int; no parsing happens in this
     * class.
     */
    public String getHuodong_status() {
        return huodong_status;
    }

    public int getHuodong_time() {
        return huodong_time;
    }

    public String getKefu_url() {
        return kefu_url;
    }



    public String getMessage_url() {
        return message_url;
    }



    public String getNew_sdk_faxian() {
        return new_sdk_faxian;
    }

    public String getNew_sdk_home() {
        return new_sdk_home;
    }

    /**
     * new_sdk_huodong has no plain url counterpart among the fields at the top, unlike home and
     * faxian.
     */
    public String getNew_sdk_huodong() {
        return new_sdk_huodong;
    }

    public String getNew_sdk_kefu() {
        return new_sdk_kefu;
    }

    public String getPiaofu_img() {
        return piaofu_img;
    }

    public String getPiaofu_url() {
        return piaofu_url;
    }

    public String getPingtaibi_content() {
        return pingtaibi_content;
    }

    public String getPingtaibi_img() {
        return pingtaibi_img;
    }

    public String getPingtaibi_url() {
        return pingtaibi_url;
    }

    public String getServer_url() {
        return server_url;
    }

    public String getUser_center_url() {
        return user_center_url;
    }

    public String getVip_content() {
        return vip_content;
    }

    public String getVip_img() {
        return vip_img;
    }

    public String getVip_url() {
        return vip_url;
    }

    public String getZhanghaojiaoyi_content() {
        return zhanghaojiaoyi_content;
    }

    public String getZhanghaojiaoyi_img() {
        return zhanghaojiaoyi_img;
    }

    public String getZhanghaojiaoyi_url() {
        return zhanghaojiaoyi_url;
    }

    /**
     * Setters only assign; passing null clears a value, and no setter changes any other field.
     */
    public void setDaijinquan_content(String daijinquan_content) {
        this.daijinquan_content = daijinquan_content;
    }

    public void setDaijinquan_img(String daijinquan_img) {
        this.daijinquan_img = daijinquan_img;
    }

    public void setDaijinquan_url(String daijinquan_url) {
        this.daijinquan_url = daijinquan_url;
    }

    public void setFaxian_url(String faxian_url) {
        this.faxian_url = faxian_url;
    }

    public void setFuli_url(String fuli_url) {
        this.fuli_url = fuli_url;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public void setHuodong_status(String huodong_status) {
        this.huodong_status = huodong_status;
    }

    public void setHuodong_time(int huodong_time) {
        this.huodong_time = huodong_time;
    }

    public void setKefu_url(String kefu_url) {
        this.kefu_url = kefu_url;
    }

    public void setMessage_url(String message_url) {
        this.message_url = message_url;
    }

    public void setNew_sdk_faxian(String new_sdk_faxian) {
        this.new_sdk_faxian = new_sdk_faxian;
    }

    public void setNew_sdk_home(String new_sdk_home) {
        this.new_sdk_home = new_sdk_home;
    }

    public void setNew_sdk_huodong(String new_sdk_huodong) {
        this.new_sdk_huodong = new_sdk_huodong;
    }

    public void setNew_sdk_kefu(String new_sdk_kefu) {
        this.new_sdk_kefu = new_sdk_kefu;
    }

    public void setPiaofu_img(String piaofu_img) {
        this.piaofu_img = piaofu_img;
    }

    public void setPiaofu_url(String piaofu_url) {
        this.piaofu_url = piaofu_url;
    }

    public void setPingtaibi_content(String pingtaibi_content) {
        this.pingtaibi_content = pingtaibi_content;
    }

    public void setPingtaibi_img(String pingtaibi_img) {
        this.pingtaibi_img = pingtaibi_img;
    }

    public void setPingtaibi_url(String pingtaibi_url) {
        this.pingtaibi_url = pingtaibi_url;
    }

    public void setServer_url(String server_url) {
        this.server_url = server_url;
    }

    public void setUser_center_url(String user_center_url) {
        this.user_center_url = user_center_url;
    }

    public void setVip_content(String vip_content) {
        this.vip_content = vip_content;
    }

    public void setVip_img(String vip_img) {
        this.vip_img = vip_img;
    }

    public void setVip_url(String vip_url) {
        this.vip_url = vip_url;
    }

    public void setZhanghaojiaoyi_content(String zhanghaojiaoyi_content) {
        this.zhanghaojiaoyi_content = zhanghaojiaoyi_content;
    }

    public void setZhanghaojiaoyi_img(String zhanghaojiaoyi_img) {
        this.zhanghaojiaoyi_img = zhanghaojiaoyi_img;
    }

    public void setZhanghaojiaoyi_url(String zhanghaojiaoyi_url) {
        this.zhanghaojiaoyi_url = zhanghaojiaoyi_url;
    }

    /**
     * These late fields take part in default serialization just like those above; renaming, adding
     * or removing any field changes the serialized form and the default computed serialVersionUID,
     * so copies serialized earlier may fail to load.
     */
    String fuli_url;
    String huodong_status;
    int huodong_time;
    String new_sdk_huodong;
}
