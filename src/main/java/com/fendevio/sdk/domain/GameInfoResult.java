/*
 * Wraps a DataBean holding the game name and the pic1 string. data stays null until setData is
 * called.
 */
package com.fendevio.sdk.domain;

/**
 * 游戏信息：游戏名和图标
 */
public class GameInfoResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Has getters only, so its values cannot be set through this class's methods.
     */
    public static class DataBean {

        private String gamename;
        private String pic1;

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }
    }
}
