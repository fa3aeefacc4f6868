/*
 * Keeps one share entry: a title, content, two image addresses, a share count, a link and a proNo.
 * Plain accessors store and return each value exactly as given.
 */
package com.brabenia.project.bean;

//天天分享
public class ShareBean {

    private String title;
    private String content;
    private String picUrl;
    private String iconUrl;
    /**
     * shareCount is an int, so it reads 0 until set. setShareCount accepts any int, including
     * negatives, and nothing in this class increments it.
     */
    private int shareCount;
    private String url;
    /**
     * proNo and url are separate fields, and the bean never derives one from the other.
     */
    private String proNo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProNo() {
        return proNo;
    }

    public void setProNo(String proNo) {
        this.proNo = proNo;
    }
}
