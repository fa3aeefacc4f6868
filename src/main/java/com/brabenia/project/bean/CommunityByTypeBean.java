/*
 * Describes one community listed under a category: an int id, a name, a picture path, a
 * description and a flag, all with plain accessors.
 */
package com.brabenia.project.bean;

//分类下的圈子
public class CommunityByTypeBean {

    private int id;
    private String communityName;
    private String picUrl;
    private String description;
    /**
     * This flag is a String, not a boolean, so callers compare its text; FxBean keeps its flag as
     * a boolean instead.
     */
    private String isFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsFlag() {
        return isFlag;
    }

    public void setIsFlag(String isFlag) {
        this.isFlag = isFlag;
    }
}
