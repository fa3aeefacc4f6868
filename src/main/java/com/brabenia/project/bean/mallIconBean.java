/*
 * Keeps one mall entry: a picture address, a name, a description, a profitExplain text and a link.
 * Each is a String set and read through plain accessors with no checks.
 */
package com.brabenia.project.bean;

//更多商城
public class mallIconBean {

    private String picUrl;
    private String mallName;
    private String description;
    /**
     * profitExplain is free text stored as given, with no number parsed from it.
     */
    private String profitExplain;
    /**
     * url is returned exactly as set, with no format check or encoding.
     */
    private String url;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProfitExplain() {
        return profitExplain;
    }

    public void setProfitExplain(String profitExplain) {
        this.profitExplain = profitExplain;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
