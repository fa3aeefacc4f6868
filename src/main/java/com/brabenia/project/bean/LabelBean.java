/*
 * Holds one label as a number, a name and a boolean flag; the flag starts false and both strings
 * start null until their setters run.
 */
package com.brabenia.project.bean;

//用户标签列表
public class LabelBean {

    private boolean flag;
    private String labelNO;
    private String labelName;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getLabelNO() {
        return labelNO;
    }

    public void setLabelNO(String labelNO) {
        this.labelNO = labelNO;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
