package com.brabenia.project.bean;

//图标菜单
public class sysIconMenuBean {

    private String goodsPic1Url;
    private String menuName;
    private String menuNo;
    private String url;
    private int plateClass;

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

    public String getMenuNo() {
        return menuNo;
    }

    public void setMenuNo(String menuNo) {
        this.menuNo = menuNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlateClass() {
        return plateClass;
    }

    public void setPlateClass(int plateClass) {
        this.plateClass = plateClass;
    }
}
