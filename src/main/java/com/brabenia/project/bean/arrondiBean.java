/*
 * Keeps a name, a description, a picture address and a proNo for one entry. All four are Strings,
 * each set and read through plain accessors that do no checks.
 */
package com.brabenia.project.bean;

//本地生活 合作平台入口
public class arrondiBean {

    private String arrondiName;
    private String description;
    private String picUrl;
    /**
     * proNo has the same name and type as the proNo fields in ShareBean and eventListBean, but
     * nothing here ties these classes together.
     */
    private String proNo;

    public String getArrondiName() {
        return arrondiName;
    }

    public void setArrondiName(String arrondiName) {
        this.arrondiName = arrondiName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getProNo() {
        return proNo;
    }

    public void setProNo(String proNo) {
        this.proNo = proNo;
    }
}
