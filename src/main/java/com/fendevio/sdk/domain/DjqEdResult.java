/*
 * The outer class has no fields or methods of its own; the voucher data is in the nested
 * ListsBean.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * 代金券
 */
public class DjqEdResult {

    /**
     * One voucher record with ten string fields, each with a plain getter and setter and null
     * until set. Because it implements Serializable and all its fields are Strings, an instance
     * can be passed as a Serializable extra in an Intent or Bundle. Unlike DeductionInfo it has no
     * av, type or selection flag, so DeductionAdapter cannot show it directly.
     */
    public static class ListsBean implements Serializable {

        private String gamename;
        private String av_time;
        private String coupon_money;
        private String extrn;
        private String detail;
        private String coupon_name;
        private String couponlogtype;
        private String amount;
        private String pay_money;
        private String status;

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public String getAv_time() {
            return av_time;
        }

        public void setAv_time(String av_time) {
            this.av_time = av_time;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public String getExtrn() {
            return extrn;
        }

        public void setExtrn(String extrn) {
            this.extrn = extrn;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public void setCoupon_name(String coupon_name) {
            this.coupon_name = coupon_name;
        }

        public String getCouponlogtype() {
            return couponlogtype;
        }

        public void setCouponlogtype(String couponlogtype) {
            this.couponlogtype = couponlogtype;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPay_money() {
            return pay_money;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
