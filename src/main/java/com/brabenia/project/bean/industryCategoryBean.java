/*
 * Keeps a code and a name as two Strings, inCaNo and inCaNm, each stored and returned unchanged.
 */
package com.brabenia.project.bean;

//行业分类
public class industryCategoryBean {

    private String inCaNo;
    private String inCaNm;

    public String getInCaNo() {
        return inCaNo;
    }

    public void setInCaNo(String inCaNo) {
        this.inCaNo = inCaNo;
    }

    public String getInCaNm() {
        return inCaNm;
    }

    public void setInCaNm(String inCaNm) {
        this.inCaNm = inCaNm;
    }
}
