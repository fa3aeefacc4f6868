/*
 * Holds one menu item for the profile page: picture path, name, number, an int orderNum and a url.
 */
package com.brabenia.project.bean;

//我的 页面菜单
public class NetWorkBean {

    /**
     * Shares goodsPic1Url, menuName and menuNo with OrderMenuBean.MenuListBean, which has no
     * orderNum or url.
     */
    private String goodsPic1Url;
    private String menuName;
    private String menuNo;
    /**
     * orderNum is only stored; nothing here sorts by it or checks it.
     */
    private int orderNum;
    private String url;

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

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
