/*
 * Wraps the list of entries shared by the tips, exclusive-event and voucher-help adapters. Each
 * entry holds url, title, time, color and colorbg strings.
 */
package com.fendevio.sdk.domain;

import java.util.List;

/**
 * 攻略、专属活动列表
 */
public class GongLueResult {

    /**
     * Null until filled; the adapters count a null list as zero rows.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * MoreTipsAdapter2 shows title and time, while DjqHelpAdapter2 shows color instead of title.
     */
    public static class ListsBean {

        private String url;
        private String title;
        private String time;
        /**
         * 帮助说明里的文字
         */
        private String color;
        /**
         * 帮助说明里的图片资源名
         */
        private String colorbg;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getColorbg() {
            return colorbg;
        }

        public void setColorbg(String colorbg) {
            this.colorbg = colorbg;
        }
    }
}
