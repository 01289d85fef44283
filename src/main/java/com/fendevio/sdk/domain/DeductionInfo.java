/*
 * Holds one voucher as server strings plus a local selection flag. DeductionAdapter shows
 * coupon_money, or amount for type "3", as the price; least_money, gamename and dead_line fill the
 * other text views. Rows are dimmed unless av is "1". All string fields stay null until set, and
 * their getters return them unchanged.
 */
package com.fendevio.sdk.domain;

/**
 * 代金券（抵扣）信息
 */
public class DeductionInfo {

    private String agent;
    private String coupon_money;
    private String coupon_name;
    private String end_time;
    private String gamename;
    private String gid;
    private String id;
    private String pay_money;
    private String start_time;
    private String status;
    private String av_time;
    /**
     * Only the exact string "1" makes DeductionAdapter draw the row at full opacity; null or any
     * other value dims it.
     */
    private String av;
    /**
     * Chooses the shown money: "3" uses amount and anything else, including null, uses
     * coupon_money.
     */
    private String type;
    private String amount;
    private String rest_time;
    /**
     * DeductionAdapter puts this value in the view it calls deductionGameName.
     */
    private String least_money;
    /**
     * Shown by DeductionAdapter in its time view.
     */
    private String dead_line;
    /**
     * The only non-string field; false until setSelected is called, and it does not affect how
     * DeductionAdapter draws the row.
     */
    private boolean selected;

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAv_time() {
        return av_time;
    }

    public void setAv_time(String av_time) {
        this.av_time = av_time;
    }

    public String getAv() {
        return av;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRest_time() {
        return rest_time;
    }

    public void setRest_time(String rest_time) {
        this.rest_time = rest_time;
    }

    public String getLeast_money() {
        return least_money;
    }

    public void setLeast_money(String least_money) {
        this.least_money = least_money;
    }

    public String getDead_line() {
        return dead_line;
    }

    public void setDead_line(String dead_line) {
        this.dead_line = dead_line;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
