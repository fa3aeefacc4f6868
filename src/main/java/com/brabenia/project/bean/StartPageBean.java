/*
 * Wraps a list of menu entries, each a MenuListBean holding one picture address. The outer getter
 * returns the same list reference that was set, so changes made through it appear in the bean.
 */
package com.brabenia.project.bean;

import java.util.List;

//引导页
public class StartPageBean {

    private List<MenuListBean> menuList;

    public List<MenuListBean> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuListBean> menuList) {
        this.menuList = menuList;
    }

    /**
     * Because the class is static, instances can be created without an enclosing StartPageBean.
     */
    public static class MenuListBean {

        private String goodsPic1Url;

        public String getGoodsPic1Url() {
            return goodsPic1Url;
        }

        public void setGoodsPic1Url(String goodsPic1Url) {
            this.goodsPic1Url = goodsPic1Url;
        }
    }
}
