/*
 * Holds one followed user or fan: an id string, two avatar sources, a name, a fan count and a
 * boolean flag, with plain accessors.
 */
package com.brabenia.project.bean;

//我的关注 / 我的粉丝
public class MyFocusBean {

    private String userId2;
    /**
     * avatar and wechatHeadimgurl are separate fields; the class does not choose between them, so
     * callers pick which to show and must handle either being null.
     */
    private String avatar;
    private String wechatHeadimgurl;
    private String userName;
    private int fansCount;
    private boolean flag;

    public String getUserId2() {
        return userId2;
    }

    public void setUserId2(String userId2) {
        this.userId2 = userId2;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWechatHeadimgurl() {
        return wechatHeadimgurl;
    }

    public void setWechatHeadimgurl(String wechatHeadimgurl) {
        this.wechatHeadimgurl = wechatHeadimgurl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
