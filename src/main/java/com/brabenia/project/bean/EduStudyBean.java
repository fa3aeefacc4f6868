/*
 * Holds one training course for display: an id and several int codes, name, picture, author,
 * description, link and price figures. It keeps data only; nothing here checks or computes any
 * field, so values reach callers exactly as set.
 */
package com.brabenia.project.bean;

import java.math.BigDecimal;

//教育培训课程
public class EduStudyBean {

    private int eduId;
    private String name;
    private String picUrl;
    /**
     * fileType, isSelfBusiness and viewPermissions are plain int codes; the class attaches no
     * range or meaning to them, and each reads 0 until set.
     */
    private int fileType;
    private int isSelfBusiness;
    private int viewPermissions;
    /**
     * amount and originalCost are doubles, so a price such as 0.1 is held only approximately,
     * while realCommissionAmount is an exact BigDecimal; combining them needs a conversion such as
     * BigDecimal.valueOf.
     */
    private double amount;
    private double originalCost;
    /**
     * Null, not zero, until set, unlike the double fields above.
     */
    private BigDecimal realCommissionAmount;
    private String url;
    private String description;
    private String author;

    public int getEduId() {
        return eduId;
    }

    public void setEduId(int eduId) {
        this.eduId = eduId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getIsSelfBusiness() {
        return isSelfBusiness;
    }

    public void setIsSelfBusiness(int isSelfBusiness) {
        this.isSelfBusiness = isSelfBusiness;
    }

    public int getViewPermissions() {
        return viewPermissions;
    }

    public void setViewPermissions(int viewPermissions) {
        this.viewPermissions = viewPermissions;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(double originalCost) {
        this.originalCost = originalCost;
    }

    public BigDecimal getRealCommissionAmount() {
        return realCommissionAmount;
    }

    public void setRealCommissionAmount(BigDecimal realCommissionAmount) {
        this.realCommissionAmount = realCommissionAmount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
