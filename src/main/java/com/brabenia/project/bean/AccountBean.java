/*
 * Holds one gold-coin ledger line with plain accessors and no logic: a long createTime, an int
 * flag, the coin amount as a String, and two display names.
 */
package com.brabenia.project.bean;

//金币收支明细
public class AccountBean {

    private long createTime;
    private int flag;
    /**
     * Kept as text, so callers show it as given and must parse it before any arithmetic.
     */
    private String goldCoin;
    private String proName;
    private String statusName;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(String goldCoin) {
        this.goldCoin = goldCoin;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
