/*
 * Carries the account details for one user: invite code, phone number, linked WeChat and Alipay
 * accounts with their int binding markers, the last-login fields lastLoginAdd and loginMode, and
 * two avatar addresses. It holds only fields, each with one getter and one setter. Nothing here
 * parses, validates or formats them, so any meaning of the markers or addresses is decided by the
 * code that reads them.
 */
package com.brabenia.project.bean;

//用户信息 (设置页)
public class sysUserInfoBean {

    private String inviteCode;
    private String phonenumber;
    /**
     * The binding marker is an int rather than a boolean, so whatever number is set is kept
     * unchanged; this class does not interpret it.
     */
    private int isbindWechatNo;
    private String wechatNo;
    /**
     * Same int form as isbindWechatNo; alipayNo below is stored separately and is never cleared or
     * checked against this marker.
     */
    private int isbindAlipayNo;
    private String alipayNo;
    private String lastLoginAdd;
    private String loginMode;
    /**
     * Two avatar addresses are kept side by side; nothing here chooses which one to show.
     */
    private String wechatHeadimgurl;
    private String taobaoHeadimgurl;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public int getIsbindWechatNo() {
        return isbindWechatNo;
    }

    public void setIsbindWechatNo(int isbindWechatNo) {
        this.isbindWechatNo = isbindWechatNo;
    }

    public String getWechatNo() {
        return wechatNo;
    }

    public void setWechatNo(String wechatNo) {
        this.wechatNo = wechatNo;
    }

    public int getIsbindAlipayNo() {
        return isbindAlipayNo;
    }

    public void setIsbindAlipayNo(int isbindAlipayNo) {
        this.isbindAlipayNo = isbindAlipayNo;
    }

    public String getAlipayNo() {
        return alipayNo;
    }

    public void setAlipayNo(String alipayNo) {
        this.alipayNo = alipayNo;
    }

    public String getLastLoginAdd() {
        return lastLoginAdd;
    }

    public void setLastLoginAdd(String lastLoginAdd) {
        this.lastLoginAdd = lastLoginAdd;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public String getWechatHeadimgurl() {
        return wechatHeadimgurl;
    }

    public void setWechatHeadimgurl(String wechatHeadimgurl) {
        this.wechatHeadimgurl = wechatHeadimgurl;
    }

    public String getTaobaoHeadimgurl() {
        return taobaoHeadimgurl;
    }

    public void setTaobaoHeadimgurl(String taobaoHeadimgurl) {
        this.taobaoHeadimgurl = taobaoHeadimgurl;
    }
}
