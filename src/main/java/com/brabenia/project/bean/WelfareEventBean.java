/*
 * Keeps one event's goods data: an id, a name, two amounts as Strings, buy and stock counts as
 * ints, a time limit, an end-time String, a url, and nine numbered description-and-picture pairs.
 * Each accessor only stores or returns its own field. No count, sum or limit check runs here, so
 * derived figures such as remaining stock are left to callers.
 */
package com.brabenia.project.bean;

//福利社活动
public class WelfareEventBean {

    /**
     * eventId is an int here but a long in sysArrondiEventBean. A value copied from that long
     * field must be cast down and must not exceed 2147483647, or the cast wraps it.
     */
    private int eventId;
    /**
     * goodsPic1Url is the main goods picture and is separate from the nine numbered pic fields
     * below; none of them falls back to another when null.
     */
    private String goodsPic1Url;
    private String goodsName;
    private String goodsDescription;
    /**
     * amount and commissionAmount are Strings, so no numeric check or rounding happens, and
     * "12.50" and "12.5" stay distinct values.
     */
    private String amount;
    private String commissionAmount;
    /**
     * buyQuantity and stockQuantity are independent ints that read 0 until set. The class stores
     * 120 bought against 100 in stock exactly as given, and any difference between the two is for
     * callers to compute.
     */
    private int buyQuantity;
    private int stockQuantity;
    /**
     * timeLimit is an int and endTimeString a String. They are set separately and never checked
     * against each other.
     */
    private int timeLimit;
    private String endTimeString;
    private String url;
    /**
     * proDescription is separate from goodsDescription and from the nine numbered descriptions
     * that follow.
     */
    private String proDescription;
    /**
     * The nine description and picture pairs are separate numbered fields rather than a list, so
     * no loop can walk them. A caller must call each getter in turn, and any pair reads null when
     * left unset.
     */
    private String description1;
    private String pic1Url;
    private String description2;
    private String pic2Url;
    private String description3;
    private String pic3Url;
    private String description4;
    private String pic4Url;
    private String description5;
    private String pic5Url;
    private String description6;
    private String pic6Url;
    private String description7;
    private String pic7Url;
    private String description8;
    private String pic8Url;
    private String description9;
    private String pic9Url;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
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

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public void setGoodsDescription(String goodsDescription) {
        this.goodsDescription = goodsDescription;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(String commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    /**
     * Returns the stored count unchanged; it is not reduced or checked against getStockQuantity.
     */
    public int getBuyQuantity() {
        return buyQuantity;
    }

    public void setBuyQuantity(int buyQuantity) {
        this.buyQuantity = buyQuantity;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProDescription() {
        return proDescription;
    }

    public void setProDescription(String proDescription) {
        this.proDescription = proDescription;
    }

    /**
     * getDescription1 through getPic9Url mirror the numbered fields in order. Adding a tenth pair
     * therefore needs a new field, getter and setter, because nothing iterates over them.
     */
    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getPic1Url() {
        return pic1Url;
    }

    public void setPic1Url(String pic1Url) {
        this.pic1Url = pic1Url;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getPic2Url() {
        return pic2Url;
    }

    public void setPic2Url(String pic2Url) {
        this.pic2Url = pic2Url;
    }

    public String getDescription3() {
        return description3;
    }

    public void setDescription3(String description3) {
        this.description3 = description3;
    }

    public String getPic3Url() {
        return pic3Url;
    }

    public void setPic3Url(String pic3Url) {
        this.pic3Url = pic3Url;
    }

    public String getDescription4() {
        return description4;
    }

    public void setDescription4(String description4) {
        this.description4 = description4;
    }

    public String getPic4Url() {
        return pic4Url;
    }

    public void setPic4Url(String pic4Url) {
        this.pic4Url = pic4Url;
    }

    public String getDescription5() {
        return description5;
    }

    public void setDescription5(String description5) {
        this.description5 = description5;
    }

    public String getPic5Url() {
        return pic5Url;
    }

    public void setPic5Url(String pic5Url) {
        this.pic5Url = pic5Url;
    }

    public String getDescription6() {
        return description6;
    }

    public void setDescription6(String description6) {
        this.description6 = description6;
    }

    public String getPic6Url() {
        return pic6Url;
    }

    public void setPic6Url(String pic6Url) {
        this.pic6Url = pic6Url;
    }

    public String getDescription7() {
        return description7;
    }

    public void setDescription7(String description7) {
        this.description7 = description7;
    }

    public String getPic7Url() {
        return pic7Url;
    }

    public void setPic7Url(String pic7Url) {
        this.pic7Url = pic7Url;
    }

    public String getDescription8() {
        return description8;
    }

    public void setDescription8(String description8) {
        this.description8 = description8;
    }

    public String getPic8Url() {
        return pic8Url;
    }

    public void setPic8Url(String pic8Url) {
        this.pic8Url = pic8Url;
    }

    public String getDescription9() {
        return description9;
    }

    public void setDescription9(String description9) {
        this.description9 = description9;
    }

    public String getPic9Url() {
        return pic9Url;
    }

    public void setPic9Url(String pic9Url) {
        this.pic9Url = pic9Url;
    }
}
