/*
 * Holds one entry with a menu name and a picture link, both plain strings that stay null until
 * their setters run.
 */
package com.brabenia.project.bean;

//大学堂
public class sysQRCollegeBean {

    private String goodsPic1Url;
    private String menuName;

    public String getGoodsPic1Url() {
        return goodsPic1Url;
    }

    public void setGoodsPic1Url(String goodsPic1Url) {
        this.goodsPic1Url = goodsPic1Url;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
