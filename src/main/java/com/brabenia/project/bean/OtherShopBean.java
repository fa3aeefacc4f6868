/*
 * Keeps one subcategory entry as five plain properties: a picture address, a name, a genreNo, a
 * genreId and a keyword. Each setter stores its argument unchanged and each getter returns it.
 * Because the class implements Serializable and every field is a String or an int, Java
 * serialization writes the whole entry.
 */
package com.brabenia.project.bean;

import java.io.Serializable;

//商品小分类
public class OtherShopBean implements Serializable {

    private String picUrl;
    private String genreName;
    private String genreNo;
    /**
     * genreId is a primitive int, so it reads 0 until set, whereas the String fields read null.
     */
    private int genreId;
    private String keyword;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public String getGenreNo() {
        return genreNo;
    }

    public void setGenreNo(String genreNo) {
        this.genreNo = genreNo;
    }

    public int getGenreId() {
        return genreId;
    }

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
