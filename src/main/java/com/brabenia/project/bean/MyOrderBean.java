/*
 * Holds one order or earnings line: product and status names, two order numbers, user name, amount
 * type text, three double money values, goods picture and name, a remark and an order time. Data
 * only: no value here is derived from another.
 */
package com.brabenia.project.bean;

//我的订单 / 我的收益
public class MyOrderBean {

    private String proName;
    private String exactStatusName;
    /**
     * Two separate order-number Strings; the class gives neither priority and does not check that
     * either is set.
     */
    private String orderNo1;
    private String orderNo2;
    private String userName;
    private String amountTypeStr;
    /**
     * amount, balanceAmount and orderAmount are doubles, so a figure such as 0.1 is held
     * approximately; adding 0.1 ten times gives 0.9999999999999999, not 1.0.
     */
    private double amount;
    /**
     * balanceAmount is stored as given, not computed from amount.
     */
    private double balanceAmount;
    private String goodsPic1Url;
    private String goodsName;
    private double orderAmount;
    private String remark;
    /**
     * A long with no unit fixed here that reads 0 until set; GoldDetailBean carries its date as
     * text instead.
     */
    private long orderDt;

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getExactStatusName() {
        return exactStatusName;
    }

    public void setExactStatusName(String exactStatusName) {
        this.exactStatusName = exactStatusName;
    }

    public String getOrderNo1() {
        return orderNo1;
    }

    public void setOrderNo1(String orderNo1) {
        this.orderNo1 = orderNo1;
    }

    public String getOrderNo2() {
        return orderNo2;
    }

    public void setOrderNo2(String orderNo2) {
        this.orderNo2 = orderNo2;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAmountTypeStr() {
        return amountTypeStr;
    }

    public void setAmountTypeStr(String amountTypeStr) {
        this.amountTypeStr = amountTypeStr;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getGoodsPic1Url() {
        return goodsPic1Url;
    }

    public void setGoodsPic1Url(String goodsPic1Url) {
        this.goodsPic1Url = goodsPic1Url;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getOrderDt() {
        return orderDt;
    }

    public void setOrderDt(long orderDt) {
        this.orderDt = orderDt;
    }
}
