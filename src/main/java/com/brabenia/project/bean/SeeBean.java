/*
 * Holds one content item with its title, summary, text and picture, the community it belongs to, a
 * creation time, counts of discussions, likes, rewards and views, and its author's id, level and
 * names and avatars from several account sources. Each field is a plain value behind a getter and
 * setter with no logic. The isFlag field breaks the one-pair-per-field pattern: it has two
 * accessor pairs, and writing through either changes what both return.
 */
package com.brabenia.project.bean;

//首页
public class SeeBean {

    private String avatar;
    private int communityId;
    private String communityName;
    private String communityPicUrl;
    private String content;
    /**
     * A long stored without conversion; it reads as 0 until set.
     */
    private long createTime;
    /**
     * The four counts are stored as given; nothing here increments them or checks that they stay
     * non-negative.
     */
    private int discussCount;
    private int id;
    /**
     * isBackstage and isEssence are ints, not booleans, so their range is set by whoever fills
     * them; both start at 0.
     */
    private int isBackstage;
    private int isEssence;
    /**
     * Reached by both isIsFlag/setIsFlag and isFlag/setFlag; under the JavaBeans naming rule these
     * form two properties, isFlag and flag, that share this one field.
     */
    private boolean isFlag;
    /**
     * isFollow is a String while isFlag is a boolean; nothing here converts one form to the other.
     */
    private String isFollow;
    private String levelName;
    private int likeCount;
    /**
     * loginMode is not consulted by any accessor; the userName, wechat, taobao and cUserName name
     * fields are all stored side by side whatever its value.
     */
    private String loginMode;
    private String picUrl;
    private int rewardCount;
    private int seeCount;
    private String summary;
    private String title;
    private int userId;
    private String userName;
    private String wechatHeadimgurl;
    private String wechatName;
    /**
     * The lower-case c after get and set in getcUserName and setcUserName keeps the JavaBeans
     * property name equal to the field name cUserName.
     */
    private String cUserName;
    private String taobaoName;
    private String taobaoHeadimgurl;


    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getCommunityPicUrl() {
        return communityPicUrl;
    }

    public void setCommunityPicUrl(String communityPicUrl) {
        this.communityPicUrl = communityPicUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsBackstage() {
        return isBackstage;
    }

    public void setIsBackstage(int isBackstage) {
        this.isBackstage = isBackstage;
    }

    public int getIsEssence() {
        return isEssence;
    }

    public void setIsEssence(int isEssence) {
        this.isEssence = isEssence;
    }

    /**
     * Reads the same field as isFlag(), so the two stay in step by sharing storage, not by
     * copying.
     */
    public boolean isIsFlag() {
        return isFlag;
    }

    public void setIsFlag(boolean isFlag) {
        this.isFlag = isFlag;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public int getSeeCount() {
        return seeCount;
    }

    public void setSeeCount(int seeCount) {
        this.seeCount = seeCount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    /**
     * Reads and writes isFlag as well; setFlag needs no this. because its parameter is named flag
     * and does not shadow the field.
     */
    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    public String getcUserName() {
        return cUserName;
    }

    public void setcUserName(String cUserName) {
        this.cUserName = cUserName;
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
}
