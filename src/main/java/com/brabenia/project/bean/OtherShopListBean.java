package com.brabenia.project.bean;

//商品
public class OtherShopListBean {

    /**
     * itemId and proNo are separate String identifiers, and nothing here links or checks one
     * against the other.
     */
    private String itemId;
    private String proNo;
    private String proName;
    private String title;
    private String shortTitle;
    /**
     * pictUrl holds one picture address. smallImages below is a single String rather than a list,
     * so callers get it whole and must do any splitting themselves.
     */
    private String pictUrl;
    private String smallImages;
    /**
     * Every price, fee and amount field from here on is a String, so this class does no rounding
     * or arithmetic. Comparing realPrice "9.9" with zkFinalPrice "19.9" needs parsing first,
     * because as text "9.9" sorts after "19.9".
     */
    private String realPrice;
    private String zkFinalPrice;
    private String couponAmount;
    /**
     * The coupon start and end times are Strings, not the long used for createTime in
     * TgMessageBean, so no date parsing happens here and nothing checks that start comes before
     * end.
     */
    private String couponStartTime;
    private String couponEndTime;
    private String couponUrl;
    private String itemUrl;
    private String searchId;
    /**
     * volume, volumeShishi, volumeQuantian and tkSaleCount are four independent Strings, each
     * returned exactly as set; the class never sums or reconciles them.
     */
    private String volume;
    private String volumeShishi;
    private String volumeQuantian;
    private String tkSaleCount;
    private String tkfee;
    /**
     * tkfee and realTkfee are kept side by side with no relation enforced, so either may be null
     * while the other is set.
     */
    private String realTkfee;
    private String goldCoins;
    private String goldCoinsAmount;
    private String description;
    /**
     * score1, score2 and score3 are independent Strings with no range or format enforced.
     */
    private String score1;
    private String score2;
    private String score3;
    private String shopIcon;
    private String shopTitle;
    private String commissionRate;
    /**
     * buyQuantityRand is the only primitive field in this class, so it reads 0 when never set
     * while every other field reads null.
     */
    private int buyQuantityRand;
    /**
     * stockQuantity is a String here but an int in WelfareEventBean and eventListBean, so logic
     * shared across these beans has to convert between the two.
     */
    private String stockQuantity;
    private String videoUrl;
    /**
     * pcDescContent is stored whole as one String of any length, with no trimming or checks.
     */
    private String pcDescContent;

    /**
     * Each getter returns its field as last set, and each setter overwrites it without a null
     * check, so passing null clears a value.
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getProNo() {
        return proNo;
    }

    public void setProNo(String proNo) {
        this.proNo = proNo;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }

    public String getSmallImages() {
        return smallImages;
    }

    public void setSmallImages(String smallImages) {
        this.smallImages = smallImages;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getZkFinalPrice() {
        return zkFinalPrice;
    }

    public void setZkFinalPrice(String zkFinalPrice) {
        this.zkFinalPrice = zkFinalPrice;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getVolumeShishi() {
        return volumeShishi;
    }

    public void setVolumeShishi(String volumeShishi) {
        this.volumeShishi = volumeShishi;
    }

    public String getVolumeQuantian() {
        return volumeQuantian;
    }

    public void setVolumeQuantian(String volumeQuantian) {
        this.volumeQuantian = volumeQuantian;
    }

    public String getTkSaleCount() {
        return tkSaleCount;
    }

    public void setTkSaleCount(String tkSaleCount) {
        this.tkSaleCount = tkSaleCount;
    }

    public String getTkfee() {
        return tkfee;
    }

    public void setTkfee(String tkfee) {
        this.tkfee = tkfee;
    }

    public String getRealTkfee() {
        return realTkfee;
    }

    public void setRealTkfee(String realTkfee) {
        this.realTkfee = realTkfee;
    }

    public String getGoldCoins() {
        return goldCoins;
    }

    public void setGoldCoins(String goldCoins) {
        this.goldCoins = goldCoins;
    }

    public String getGoldCoinsAmount() {
        return goldCoinsAmount;
    }

    public void setGoldCoinsAmount(String goldCoinsAmount) {
        this.goldCoinsAmount = goldCoinsAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScore1() {
        return score1;
    }

    public void setScore1(String score1) {
        this.score1 = score1;
    }

    public String getScore2() {
        return score2;
    }

    public void setScore2(String score2) {
        this.score2 = score2;
    }

    public String getScore3() {
        return score3;
    }

    public void setScore3(String score3) {
        this.score3 = score3;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public String getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(String commissionRate) {
        this.commissionRate = commissionRate;
    }

    public int getBuyQuantityRand() {
        return buyQuantityRand;
    }

    public void setBuyQuantityRand(int buyQuantityRand) {
        this.buyQuantityRand = buyQuantityRand;
    }

    public String getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(String stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPcDescContent() {
        return pcDescContent;
    }

    public void setPcDescContent(String pcDescContent) {
        this.pcDescContent = pcDescContent;
    }
}
