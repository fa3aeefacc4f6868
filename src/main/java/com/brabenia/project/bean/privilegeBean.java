/*
 * Holds one privilege entry: a picture link, a name, an int type code and a boolean falg, each
 * behind a getter and setter with no checks.
 */
package com.brabenia.project.bean;

//等级列表
public class privilegeBean {
    /**
     * Starts false; declaring it ahead of the other fields has no effect on behavior.
     */
    private boolean falg;
    public boolean isFalg() {
        return falg;
    }

    public void setFalg(boolean falg) {
        this.falg = falg;
    }

    private String picUrl;
    private String privilegeName;
    private int privilegeType;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

}
