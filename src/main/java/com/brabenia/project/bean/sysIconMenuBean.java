/*
 * Keeps one menu icon entry: a picture address, a name, a menuNo, a url, a plateClass number, a
 * buttonType and a parameter. Each value is stored and returned unchanged through plain accessors.
 */
package com.brabenia.project.bean;

//图标菜单
public class sysIconMenuBean {

    private String goodsPic1Url;
    private String menuName;
    private String menuNo;
    private String url;
    /**
     * plateClass is a raw int that reads 0 until set, and no allowed values are defined here.
     */
    private int plateClass;
    /**
     * buttonType and parameter have the same shape as the fields of the same names in
     * sysDailyTaskBean, but nothing links the two classes.
     */
    private String buttonType;
    private String parameter;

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

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
