/*
 * Pairs a boolean flag with an int gold amount; each field has only a getter and a setter.
 */
package com.brabenia.project.bean;

//签到日
public class sysSignInBean2 {

    private boolean flag;
    private int gold;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
