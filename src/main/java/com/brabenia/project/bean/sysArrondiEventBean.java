/*
 * Keeps one entry point: a picture address, a name, a description, a genreNo, a proNo, a url, an
 * event id and an order number. It implements Serializable, and since every field is a String or a
 * primitive, Java serialization writes the whole entry.
 */
package com.brabenia.project.bean;

import java.io.Serializable;

//活动入口
public class sysArrondiEventBean implements Serializable {

    private String picUrl;
    private String arrondiName;
    private String description;
    private String genreNo;
    private String proNo;
    private String url;
    /**
     * eventId is a long here, while WelfareEventBean and eventListBean use an int, so copying it
     * into either of those needs a cast that wraps values above 2147483647.
     */
    private long eventId;
    /**
     * orderNum is only stored here. No list is sorted by it in this class, and it reads 0 when
     * unset.
     */
    private int orderNum;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getArrondiName() {
        return arrondiName;
    }

    public void setArrondiName(String arrondiName) {
        this.arrondiName = arrondiName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGenreNo() {
        return genreNo;
    }

    public void setGenreNo(String genreNo) {
        this.genreNo = genreNo;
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

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
