/*
 * Pairs an agreement's int id with its content text; both are plain fields with getters and
 * setters, and the content stays null until set.
 */
package com.brabenia.project.bean;

//协议
public class AgreementBean {

    private int agreementId;
    private String agreementContent;

    public int getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(int agreementId) {
        this.agreementId = agreementId;
    }

    public String getAgreementContent() {
        return agreementContent;
    }

    public void setAgreementContent(String agreementContent) {
        this.agreementContent = agreementContent;
    }
}
