/*
 * Holds one coupon for display and linking: picture path, name, description, url, issuing
 * department name, end time and int id, with plain accessors and no checks.
 */
package com.brabenia.project.bean;

//优惠券
public class CouponBean {

    private String picUrl;
    private String couponName;
    private String description;
    private String url;
    private String deptName;
    /**
     * Stored as a long with no unit or validation here; an unset value reads as 0, which callers
     * cannot tell apart from a real zero.
     */
    private long endTime;
    /**
     * An int id that also reads 0 until set.
     */
    private int couponId;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }
}
