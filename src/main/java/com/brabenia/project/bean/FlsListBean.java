/*
 * Carries one goods entry: a price amount, bought and stock counts, an end-time text, an event id,
 * a description, a picture link and a link. Every setter stores its argument as given and every
 * getter returns it unchanged, so any parsing, formatting or range checking happens outside this
 * class.
 */
package com.brabenia.project.bean;

public class FlsListBean {

    /**
     * No constructor assigns defaults, so unset numeric fields read as 0 and unset strings as
     * null.
     */
    private double amount;
    private int buyQuantity;
    /**
     * Kept as text; nothing here parses it into a time value.
     */
    private String endTimeString;
    private int eventId;
    private String goodsDescription;
    private String goodsPic1Url;
    private int stockQuantity;
    private String url;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getBuyQuantity() {
        return buyQuantity;
    }

    public void setBuyQuantity(int buyQuantity) {
        this.buyQuantity = buyQuantity;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public void setGoodsDescription(String goodsDescription) {
        this.goodsDescription = goodsDescription;
    }

    public String getGoodsPic1Url() {
        return goodsPic1Url;
    }

    public void setGoodsPic1Url(String goodsPic1Url) {
        this.goodsPic1Url = goodsPic1Url;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
