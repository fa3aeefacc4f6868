/*
 * Holds one discover-feed post: its id, the community it belongs to, author names and pictures
 * from three sources, title, summary, picture, creation time, an essence marker, three counters
 * and a boolean flag. It keeps data only; no field is checked, derived or kept in step with
 * another here.
 */
package com.brabenia.project.bean;

//发现 帖子
public class FxBean {

    private int id;
    /**
     * communityId is a String while the post id is an int, so the two cannot be compared without a
     * conversion.
     */
    private String communityId;
    private String communityName;
    private String communityPicUrl;
    /**
     * The author comes as three name and picture pairs: userName with avatar, wechatName with
     * wechatHeadimgurl, taobaoName with taobaoHeadimgurl; the class does not pick one, so the
     * caller chooses which pair to show.
     */
    private String userName;
    private String avatar;
    private String wechatName;
    private String wechatHeadimgurl;
    private String taobaoName;
    private String taobaoHeadimgurl;
    private String title;
    private String summary;
    private String picUrl;
    /**
     * A long with no unit fixed here; an unset value reads 0.
     */
    private long createTime;
    /**
     * isEssence is an int, not a boolean, so callers test its numeric value.
     */
    private int isEssence;
    /**
     * The three counters start at 0 and change only through their setters; nothing here increments
     * them.
     */
    private int likeCount;
    private int seeCount;
    private int discussCount;
    private boolean flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsEssence() {
        return isEssence;
    }

    public void setIsEssence(int isEssence) {
        this.isEssence = isEssence;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getSeeCount() {
        return seeCount;
    }

    public void setSeeCount(int seeCount) {
        this.seeCount = seeCount;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * The setter is named setIsFlag while the getter is isFlag, so code writing this field must
     * call setIsFlag; there is no setFlag here as there is on MyFocusBean.
     */
    public void setIsFlag(boolean flag) {
        this.flag = flag;
    }
}
