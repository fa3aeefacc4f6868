/*
 * Holds display data for one product entry: picture path, name, description and url, plus two
 * money values; no field is checked or derived here.
 */
package com.brabenia.project.bean;

import java.math.BigDecimal;

//保险
public class BxBean {

    private String picUrl;
    private String name;
    private String description;
    /**
     * Both amounts are BigDecimal, so decimals such as 0.10 stay exact; they read null, not zero,
     * until set, so callers must check before comparing or formatting.
     */
    private BigDecimal amount;
    private BigDecimal realCommissionAmount;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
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
}
