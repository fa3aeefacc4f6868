/*
 * Wraps a single keywords String, null until set; there is no other field.
 */
package com.brabenia.project.bean;

//商品热搜词
public class HotSearchBean {

    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
