/*
 * Groups order menu entries under a title: each group holds a list of MenuListBean, whose three
 * fields match the first three of NetWorkBean.
 */
package com.brabenia.project.bean;

import java.util.List;

//订单菜单分组
public class OrderMenuBean {

    private String title;
    private List<MenuListBean> menuList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this bean; it is null until
     * setMenuList runs.
     */
    public List<MenuListBean> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuListBean> menuList) {
        this.menuList = menuList;
    }

    /**
     * Static, so entries can be created without an OrderMenuBean instance.
     */
    public static class MenuListBean {

        private String goodsPic1Url;
        private String menuName;
        private String menuNo;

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
    }
}
