/*
 * Holds one user's login identity: a login name, a referrer code, a security code, a login mode,
 * and a name, avatar link and open id for each of the taobao and wechat accounts. Every setter
 * keeps its argument as is and every getter returns it, with no validation, trimming or link
 * between fields.
 */
package com.brabenia.project.bean;

//用户基本信息
public class UserBean {

    private String loginName;
    private String referrerCode;
    private String securityCode;
    private String taobaoName;
    private String taobaoHeadimgurl;
    private String taobaoOpenid;
    private String wechatName;
    private String wechatHeadimgurl;
    private String wechatOpenid;
    /**
     * loginMode is not consulted by any accessor; the taobao and wechat fields are stored whatever
     * its value.
     */
    private String loginMode;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getReferrerCode() {
        return referrerCode;
    }

    public void setReferrerCode(String referrerCode) {
        this.referrerCode = referrerCode;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getTaobaoName() {
        return taobaoName;
    }

    public void setTaobaoName(String taobaoName) {
        this.taobaoName = taobaoName;
    }

    public String getTaobaoHeadimgurl() {
        return taobaoHeadimgurl;
    }

    public void setTaobaoHeadimgurl(String taobaoHeadimgurl) {
        this.taobaoHeadimgurl = taobaoHeadimgurl;
    }

    public String getTaobaoOpenid() {
        return taobaoOpenid;
    }

    public void setTaobaoOpenid(String taobaoOpenid) {
        this.taobaoOpenid = taobaoOpenid;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public String getWechatHeadimgurl() {
        return wechatHeadimgurl;
    }

    public void setWechatHeadimgurl(String wechatHeadimgurl) {
        this.wechatHeadimgurl = wechatHeadimgurl;
    }

    public String getWechatOpenid() {
        return wechatOpenid;
    }

    public void setWechatOpenid(String wechatOpenid) {
        this.wechatOpenid = wechatOpenid;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }
}
