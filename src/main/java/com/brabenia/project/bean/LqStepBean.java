/*
 * Pairs a picture path with a description; imgAdapter passes picUrl to each grid cell and
 * serializes whole lists of these with Gson.
 */
package com.brabenia.project.bean;

//图片 (及步骤说明)
public class LqStepBean {

    private String picUrl;
    private String description;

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
}
