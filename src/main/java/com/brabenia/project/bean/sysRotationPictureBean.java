/*
 * Holds one carousel entry, filled through setters and read back through getters. HomeFragment
 * passes goodsPic1Url to the banner as the image. On a tap it opens url in the in-app browser,
 * titled with rotationName, but only when url starts with "http".
 */
package com.brabenia.project.bean;

//轮播图
public class sysRotationPictureBean {

    private String goodsPic1Url;
    private String url;
    private String rotationName;
    private String proNo;
    private long eventId;

    public String getGoodsPic1Url() {
        return goodsPic1Url;
    }

    public void setGoodsPic1Url(String goodsPic1Url) {
        this.goodsPic1Url = goodsPic1Url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRotationName() {
        return rotationName;
    }

    public void setRotationName(String rotationName) {
        this.rotationName = rotationName;
    }

    public String getProNo() {
        return proNo;
    }

    public void setProNo(String proNo) {
        this.proNo = proNo;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
