/*
 * Holds a member's level data as three ints and a level name, with plain accessors.
 */
package com.brabenia.project.bean;

//会员等级信息
public class MemberLevelInfoBean {

    private int experience;
    private int level;
    /**
     * Stored as given: nothing here derives it from experience or level, so setting experience
     * alone leaves it unchanged.
     */
    private int differenceValue;
    private String levelName;

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDifferenceValue() {
        return differenceValue;
    }

    public void setDifferenceValue(int differenceValue) {
        this.differenceValue = differenceValue;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
