/*
 * Describes one demand record: its content, an order number, an order time and two status pairs,
 * each pairing a code with a display name. The class only stores what its setters receive and
 * never derives a name from a code, so a caller that changes a status must also set the matching
 * name.
 */
package com.brabenia.project.bean;

//需求列表
public class HistoryNeedBean {

    private String demandContent;
    /**
     * exactStatus and exactStatusName are a second code and name pair, kept apart from status and
     * statusName; neither pair updates the other.
     */
    private String exactStatus;
    private String exactStatusName;
    /**
     * A long stored without conversion; it reads as 0 until set.
     */
    private long orderDt;
    private String orderNo1;
    private String status;
    private String statusName;

    public String getDemandContent() {
        return demandContent;
    }

    public void setDemandContent(String demandContent) {
        this.demandContent = demandContent;
    }

    public String getExactStatus() {
        return exactStatus;
    }

    public void setExactStatus(String exactStatus) {
        this.exactStatus = exactStatus;
    }

    public String getExactStatusName() {
        return exactStatusName;
    }

    public void setExactStatusName(String exactStatusName) {
        this.exactStatusName = exactStatusName;
    }

    public long getOrderDt() {
        return orderDt;
    }

    public void setOrderDt(long orderDt) {
        this.orderDt = orderDt;
    }

    public String getOrderNo1() {
        return orderNo1;
    }

    public void setOrderNo1(String orderNo1) {
        this.orderNo1 = orderNo1;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
