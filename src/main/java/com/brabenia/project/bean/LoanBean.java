/*
 * Holds one loan product for display: picture path, name, description, commission amount, keyword
 * and url, with plain accessors and no logic.
 */
package com.brabenia.project.bean;

import java.math.BigDecimal;

//贷款
public class LoanBean {

    private String picUrl;
    private String name;
    private String description;
    /**
     * A BigDecimal, so decimal amounts stay exact; it reads null, not zero, until set, so callers
     * must check before formatting or comparing.
     */
    private BigDecimal realCommissionAmount;
    /**
     * keyword is a single String, not a list.
     */
    private String keyword;
    private String url;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getRealCommissionAmount() {
        return realCommissionAmount;
    }

    public void setRealCommissionAmount(BigDecimal realCommissionAmount) {
        this.realCommissionAmount = realCommissionAmount;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
