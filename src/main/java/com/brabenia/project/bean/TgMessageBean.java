/*
 * Keeps one notice as an id, a type, a title, content, a creation time and a link. Each value is
 * stored and returned unchanged through its accessors, with no validation.
 */
package com.brabenia.project.bean;

//消息通知
public class TgMessageBean {

    private String noticeId;
    /**
     * noticeType is a free String, and no set of allowed values is checked here.
     */
    private String noticeType;
    private String noticeTitle;
    private String noticeContent;
    /**
     * createTime is a long whose unit this class does not fix. It reads 0 until set, while the
     * String fields read null.
     */
    private long createTime;
    private String url;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
