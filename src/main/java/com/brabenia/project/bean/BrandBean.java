/*
 * Holds two string values, a brand name and a shop icon, each set and read through a plain
 * accessor pair with no checks; both stay null until set.
 */
package com.brabenia.project.bean;

//品牌库
public class BrandBean {

    private String brandName;
    private String shopIcon;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }
}
