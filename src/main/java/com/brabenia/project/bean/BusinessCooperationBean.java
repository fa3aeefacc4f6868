/*
 * Carries only an application's status name as a String, null until set.
 */
package com.brabenia.project.bean;

//商务合作申请
public class BusinessCooperationBean {

    private String statusName;

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
