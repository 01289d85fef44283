/*
 * Read-only holder for three share values: a platform parameter, a page URL and a download URL,
 * exposed through getters only.
 */
package com.fendevio.sdk.domain;

/**
 * 网页传来的分享参数
 */
public class WebShareModel {

    private String androidParam;
    private String url;
    private String downurl;

    public String getAndroidParam() {
        return androidParam;
    }

    public String getUrl() {
        return url;
    }

    public String getDownurl() {
        return downurl;
    }
}
