/*
 * Holds one site or navigation entry: picture path, name, product name, description, url, QR code
 * picture path and a number kept as a String.
 */
package com.brabenia.project.bean;

//微官网 / 互联网导航条目
public class MicroWebsiteBean {

    /**
     * TikTokAdapter2 uses picUrl as a video page's cover, inName as its caption and url as the
     * address it stores and preloads.
     */
    private String picUrl;
    private String inName;
    private String proName;
    private String description;
    private String url;
    private String qrcodePicUrl;
    /**
     * inNo is a String, so a value with leading zeros keeps them.
     */
    private String inNo;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getInName() {
        return inName;
    }

    public void setInName(String inName) {
        this.inName = inName;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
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

    public String getQrcodePicUrl() {
        return qrcodePicUrl;
    }

    public void setQrcodePicUrl(String qrcodePicUrl) {
        this.qrcodePicUrl = qrcodePicUrl;
    }

    public String getInNo() {
        return inNo;
    }

    public void setInNo(String inNo) {
        this.inNo = inNo;
    }
}
