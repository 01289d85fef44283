/*
 * Mutable payment request carrying role, server, product name, order id and amount. DoHandle.pay
 * copies these fields into its order JSON and then passes the same object to child_pay.
 */
package com.mellerel.common.bean;

/**
 * 游戏的支付信息
 */
public class MellerelPay {

    private String role_id;
    /**
     * Written into the order JSON as a number; a NaN or infinite value is rejected there.
     */
    private double money;
    private String service_id;
    private String good_name;
    private String order_id;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
