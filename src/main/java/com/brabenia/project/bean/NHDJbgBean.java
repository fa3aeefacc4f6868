/*
 * Holds one banner or background entry: picture path, genre number, event id, product number and
 * url, with plain accessors.
 */
package com.brabenia.project.bean;

//活动头图 / 背景
public class NHDJbgBean {

    private String picUrl;
    private String genreNo;
    /**
     * eventId is a long while genreNo and proNo are Strings, so they cannot be compared with it
     * directly.
     */
    private long eventId;
    private String proNo;
    private String url;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getGenreNo() {
        return genreNo;
    }

    public void setGenreNo(String genreNo) {
        this.genreNo = genreNo;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getProNo() {
        return proNo;
    }

    public void setProNo(String proNo) {
        this.proNo = proNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
