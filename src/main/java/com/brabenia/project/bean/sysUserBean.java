/*
 * Holds a full user profile in one flat object: balance and coin figures, level and experience
 * numbers, personal details, alipay and wechat account names and numbers, taobao account ids, team
 * and partner markers, and login data. Each of its thirty-five fields has one getter and one
 * setter that store and return the value unchanged, so no field is derived from another and
 * nothing is checked. Numeric fields start at 0 and strings at null.
 */
package com.brabenia.project.bean;

//系统用户信息
public class sysUserBean {

    /**
     * accountMoney and goldcoinCount are doubles while goldCoin is an int; the class keeps them
     * apart and never converts between them.
     */
    private double accountMoney;
    /**
     * ageGroup, hobby, homestyle, occupation and sex are free text with no fixed set of values
     * here.
     */
    private String ageGroup;
    private String alipayName;
    private String alipayNo;
    private String avatar;
    /**
     * email and phonenumber are stored as given, with no format checks.
     */
    private String email;
    /**
     * empiricValue and experience are two separate int fields; setting one leaves the other
     * unchanged, and level is likewise not computed from either.
     */
    private int empiricValue;
    private int experience;
    private int goldCoin;
    private double goldcoinCount;
    private String hobby;
    private String homestyle;
    private String inviteCode;
    /**
     * isPartner, isSleep and isTeam are Strings while isbindAlipayNo and isbindWechatNo are ints;
     * none is a boolean, so their allowed values come from callers, not from this class.
     */
    private String isPartner;
    private String isSleep;
    private String isTeam;
    /**
     * The binding markers are not tied to alipayNo or wechatNo: setting an account number does not
     * change the matching marker, and setting a marker does not change the number.
     */
    private int isbindAlipayNo;
    private int isbindWechatNo;
    /**
     * lastLoginAdd is kept as text next to loginDate; each changes only through its own setter.
     */
    private String lastLoginAdd;
    private int level;
    /**
     * loginDate is a long stored without conversion; it reads as 0 until set.
     */
    private long loginDate;
    private String loginName;
    private String occupation;
    private String phonenumber;
    private String sex;
    /**
     * The taobao fields mix types: taobaoRelationId is a long while taobaoUserId and taobaoOpenid
     * are Strings, so each id keeps the type of its own field.
     */
    private String taobaoHeadimgurl;
    private String taobaoName;
    private String taobaoOpenid;
    private long taobaoRelationId;
    private String taobaoUserId;
    /**
     * teamName is independent of isTeam; either can be set without the other.
     */
    private String teamName;
    /**
     * userName, loginName and the wechat and taobao names are separate fields; the class never
     * falls back from one to another when one is null.
     */
    private String userName;
    private String wechatHeadimgurl;
    private String wechatName;
    private String wechatNo;

    /**
     * Getters return the field directly; a returned double is a copy of the value, so changing it
     * does not alter the bean.
     */
    public double getAccountMoney() {
        return accountMoney;
    }

    public void setAccountMoney(double accountMoney) {
        this.accountMoney = accountMoney;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getAlipayNo() {
        return alipayNo;
    }

    public void setAlipayNo(String alipayNo) {
        this.alipayNo = alipayNo;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEmpiricValue() {
        return empiricValue;
    }

    public void setEmpiricValue(int empiricValue) {
        this.empiricValue = empiricValue;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(int goldCoin) {
        this.goldCoin = goldCoin;
    }

    public double getGoldcoinCount() {
        return goldcoinCount;
    }

    public void setGoldcoinCount(double goldcoinCount) {
        this.goldcoinCount = goldcoinCount;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getHomestyle() {
        return homestyle;
    }

    public void setHomestyle(String homestyle) {
        this.homestyle = homestyle;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getIsPartner() {
        return isPartner;
    }

    public void setIsPartner(String isPartner) {
        this.isPartner = isPartner;
    }

    public String getIsSleep() {
        return isSleep;
    }

    public void setIsSleep(String isSleep) {
        this.isSleep = isSleep;
    }

    public String getIsTeam() {
        return isTeam;
    }

    public void setIsTeam(String isTeam) {
        this.isTeam = isTeam;
    }

    public int getIsbindAlipayNo() {
        return isbindAlipayNo;
    }

    public void setIsbindAlipayNo(int isbindAlipayNo) {
        this.isbindAlipayNo = isbindAlipayNo;
    }

    public int getIsbindWechatNo() {
        return isbindWechatNo;
    }

    public void setIsbindWechatNo(int isbindWechatNo) {
        this.isbindWechatNo = isbindWechatNo;
    }

    public String getLastLoginAdd() {
        return lastLoginAdd;
    }

    public void setLastLoginAdd(String lastLoginAdd) {
        this.lastLoginAdd = lastLoginAdd;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(long loginDate) {
        this.loginDate = loginDate;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTaobaoHeadimgurl() {
        return taobaoHeadimgurl;
    }

    public void setTaobaoHeadimgurl(String taobaoHeadimgurl) {
        this.taobaoHeadimgurl = taobaoHeadimgurl;
    }

    public String getTaobaoName() {
        return taobaoName;
    }

    public void setTaobaoName(String taobaoName) {
        this.taobaoName = taobaoName;
    }

    public String getTaobaoOpenid() {
        return taobaoOpenid;
    }

    public void setTaobaoOpenid(String taobaoOpenid) {
        this.taobaoOpenid = taobaoOpenid;
    }

    public long getTaobaoRelationId() {
        return taobaoRelationId;
    }

    public void setTaobaoRelationId(long taobaoRelationId) {
        this.taobaoRelationId = taobaoRelationId;
    }

    public String getTaobaoUserId() {
        return taobaoUserId;
    }

    public void setTaobaoUserId(String taobaoUserId) {
        this.taobaoUserId = taobaoUserId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWechatHeadimgurl() {
        return wechatHeadimgurl;
    }

    public void setWechatHeadimgurl(String wechatHeadimgurl) {
        this.wechatHeadimgurl = wechatHeadimgurl;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public String getWechatNo() {
        return wechatNo;
    }

    public void setWechatNo(String wechatNo) {
        this.wechatNo = wechatNo;
    }
}
