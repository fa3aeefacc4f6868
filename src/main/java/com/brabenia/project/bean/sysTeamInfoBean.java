/*
 * Holds one team summary: a team name and six int counters, newFans, newOrder, newTeam, totalFans,
 * totalTeamCh and totalTeamPr. All counters start at 0 and are stored as given; none is computed
 * from another here, so new and total figures are not checked against each other.
 */
package com.brabenia.project.bean;

//我的团队——我的团队TAB切换数据
public class sysTeamInfoBean {

    private int newFans;
    private int newOrder;
    private int newTeam;
    private String teamName;
    private int totalFans;
    /**
     * totalTeamCh and totalTeamPr are independent ints; no sum of them is kept here.
     */
    private int totalTeamCh;
    private int totalTeamPr;

    public int getNewFans() {
        return newFans;
    }

    public void setNewFans(int newFans) {
        this.newFans = newFans;
    }

    public int getNewOrder() {
        return newOrder;
    }

    public void setNewOrder(int newOrder) {
        this.newOrder = newOrder;
    }

    public int getNewTeam() {
        return newTeam;
    }

    public void setNewTeam(int newTeam) {
        this.newTeam = newTeam;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getTotalFans() {
        return totalFans;
    }

    public void setTotalFans(int totalFans) {
        this.totalFans = totalFans;
    }

    public int getTotalTeamCh() {
        return totalTeamCh;
    }

    public void setTotalTeamCh(int totalTeamCh) {
        this.totalTeamCh = totalTeamCh;
    }

    public int getTotalTeamPr() {
        return totalTeamPr;
    }

    public void setTotalTeamPr(int totalTeamPr) {
        this.totalTeamPr = totalTeamPr;
    }
}
