/*
 * Holds navigation data that is fetched before login: a force-update flag, the app and game
 * addresses, and the login picture. data stays null until filled, and DataBean has getters only.
 */
package com.fendevio.sdk.domain;

/**
 * 登录前获取的导航信息：强更标志、下载地址和登录图标
 */
public class MainNavigationBarIcon {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int flag, so it is 0 until a value is filled in.
         */
        private int force_pupdate;
        private String app_url;
        private String game_url;
        private String login_pic;

        public int getForce_pupdate() {
            return force_pupdate;
        }

        public String getApp_url() {
            return app_url;
        }

        public String getGame_url() {
            return game_url;
        }

        public String getLogin_pic() {
            return login_pic;
        }
    }
}
