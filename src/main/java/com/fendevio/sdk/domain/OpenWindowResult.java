/*
 * Wraps the post-login activity ad as an image string and a target address. DataBean has getters
 * only.
 */
package com.fendevio.sdk.domain;

/**
 * 登录后弹出的活动广告
 */
public class OpenWindowResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String ac_img;
        private String ac_url;

        public String getAc_img() {
            return ac_img;
        }

        public String getAc_url() {
            return ac_url;
        }
    }
}
