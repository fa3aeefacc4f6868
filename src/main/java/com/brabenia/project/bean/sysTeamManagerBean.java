/*
 * Holds one member row: a login name, a creation time and a last-login time as longs, and an
 * isSleep value as a String, each with a plain accessor pair.
 */
package com.brabenia.project.bean;

//我的团队——团队管理（获取团长我的下级——全部用户）
public class sysTeamManagerBean {

    private long createTime;
    /**
     * isSleep is text rather than a boolean, so its accepted values are not enforced here.
     */
    private String isSleep;
    private long loginDate;
    private String loginName;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getIsSleep() {
        return isSleep;
    }

    public void setIsSleep(String isSleep) {
        this.isSleep = isSleep;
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
}
