/*
 * Holds one gold detail line: the order date as ready-made text, a double amount, an int type code
 * and a status String, with plain accessors.
 */
package com.brabenia.project.bean;

//金币明细
public class GoldDetailBean {

    /**
     * Already a String, unlike MyOrderBean's long orderDt, so no date formatting happens here.
     */
    private String orderDtStr;
    private double amount;
    private int type;
    private String status;

    public String getOrderDtStr() {
        return orderDtStr;
    }

    public void setOrderDtStr(String orderDtStr) {
        this.orderDtStr = orderDtStr;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
