/*
 * Keeps one event's listing data: an id, a proNo, a name, a description, two picture addresses,
 * two amounts as Strings, stock and buy counts as ints, and two dept Strings. Each accessor stores
 * or returns its field unchanged, so any formatting, comparison or stock arithmetic happens
 * outside this class.
 */
package com.brabenia.project.bean;

//本地生活活动
public class eventListBean {

    /**
     * eventId is an int and reads 0 when unset, so an unset id cannot be told apart from an id of
     * 0.
     */
    private int eventId;
    private String proNo;
    private String eventName;
    private String eventDescription;
    /**
     * eventPic1Url and eventPicUrl are two distinct fields with their own accessors, and neither
     * falls back to the other when null.
     */
    private String eventPic1Url;
    private String eventPicUrl;
    /**
     * eventAmount and retailAmount are Strings, so comparing them needs parsing first: as text,
     * "8.8" sorts after "12".
     */
    private String eventAmount;
    private String retailAmount;
    /**
     * stockQuantity and buyQuantity are ints that read 0 until set, and the class holds no
     * relation between them.
     */
    private int stockQuantity;
    private int buyQuantity;
    /**
     * deptName and deptCharacteristic are plain Strings returned exactly as set.
     */
    private String deptName;
    private String deptCharacteristic;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getProNo() {
        return proNo;
    }

    public void setProNo(String proNo) {
        this.proNo = proNo;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getEventPic1Url() {
        return eventPic1Url;
    }

    public void setEventPic1Url(String eventPic1Url) {
        this.eventPic1Url = eventPic1Url;
    }

    public String getEventPicUrl() {
        return eventPicUrl;
    }

    public void setEventPicUrl(String eventPicUrl) {
        this.eventPicUrl = eventPicUrl;
    }

    public String getEventAmount() {
        return eventAmount;
    }

    public void setEventAmount(String eventAmount) {
        this.eventAmount = eventAmount;
    }

    public String getRetailAmount() {
        return retailAmount;
    }

    public void setRetailAmount(String retailAmount) {
        this.retailAmount = retailAmount;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public int getBuyQuantity() {
        return buyQuantity;
    }

    public void setBuyQuantity(int buyQuantity) {
        this.buyQuantity = buyQuantity;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptCharacteristic() {
        return deptCharacteristic;
    }

    public void setDeptCharacteristic(String deptCharacteristic) {
        this.deptCharacteristic = deptCharacteristic;
    }
}
