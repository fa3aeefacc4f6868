/*
 * Plain data holder for one list entry: an int id, a picture address, a title, an int
 * view-permission value, a creation time held as a long and an int view count. Each field has
 * exactly one getter and one setter, and nothing here checks or converts the values.
 */
package com.brabenia.project.bean;

//大学堂文章
public class sysQRCollegeListBean {

    private int qrId;
    private String picUrl;
    private String title;
    /**
     * Kept as a raw int; this class gives no meaning to particular values.
     */
    private int viewPermissions;
    private long createTime;
    private int seeCount;

    public int getQrId() {
        return qrId;
    }

    public void setQrId(int qrId) {
        this.qrId = qrId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getViewPermissions() {
        return viewPermissions;
    }

    public void setViewPermissions(int viewPermissions) {
        this.viewPermissions = viewPermissions;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSeeCount() {
        return seeCount;
    }

    public void setSeeCount(int seeCount) {
        this.seeCount = seeCount;
    }
}
