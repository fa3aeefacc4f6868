/*
 * Keeps one withdrawal record: an amount, a status String and an order date String, each stored
 * and returned unchanged.
 */
package com.brabenia.project.bean;

//提现记录
public class WithdrawDepositBean {

    /**
     * amount is a double, so binary rounding applies; a caller summing 0.1 and 0.2 gets
     * 0.30000000000000004.
     */
    private double amount;
    private String status;
    private String orderDtStr;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderDtStr() {
        return orderDtStr;
    }

    public void setOrderDtStr(String orderDtStr) {
        this.orderDtStr = orderDtStr;
    }
}
