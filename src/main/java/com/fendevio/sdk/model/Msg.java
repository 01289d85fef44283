/*
 * Pure data: four string fields with getters and no setters or logic. A field that is never
 * assigned reads as null.
 */
package com.fendevio.sdk.model;

/**
 * 登录后获取的公告配置：退出弹窗图片和支付成功图片及其链接
 */
public class Msg {

    private String tuichupic;
    private String tuichupicurl;
    private String paysucpic;
    private String paysucpicurl;

    public String getTuichupic() {
        return tuichupic;
    }

    public String getTuichupicurl() {
        return tuichupicurl;
    }

    public String getPaysucpic() {
        return paysucpic;
    }

    public String getPaysucpicurl() {
        return paysucpicurl;
    }
}
