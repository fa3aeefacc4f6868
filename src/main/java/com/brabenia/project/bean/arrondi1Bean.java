/*
 * Keeps a picture address and a rotationName, two Strings each stored and returned unchanged with
 * no checks.
 */
package com.brabenia.project.bean;

//我的 页面头部背景
public class arrondi1Bean {

    private String goodsPic1Url;
    private String rotationName;

    public String getGoodsPic1Url() {
        return goodsPic1Url;
    }

    public void setGoodsPic1Url(String goodsPic1Url) {
        this.goodsPic1Url = goodsPic1Url;
    }

    public String getRotationName() {
        return rotationName;
    }

    public void setRotationName(String rotationName) {
        this.rotationName = rotationName;
    }
}
