/*
 * Keeps one coin task: an id, a name, a coin count, a button label, a record status, a button
 * type, a parameter, a url and an order number. Each accessor stores or returns its field
 * unchanged, so callers must interpret status values and act on the button type.
 */
package com.brabenia.project.bean;

//金币任务
public class sysDailyTaskBean {

    private int taskId;
    private String taskName;
    /**
     * goldcoinCount is an int that reads 0 until set, and nothing here adds it to any total.
     */
    private int goldcoinCount;
    private String buttonName;
    /**
     * taskRecordStatus is a raw int with no allowed values defined here.
     */
    private int taskRecordStatus;
    /**
     * buttonType and parameter are free Strings kept side by side, with nothing here checking
     * which parameter fits which type.
     */
    private String buttonType;
    private String parameter;
    private String url;
    /**
     * orderNum is stored only; no sorting happens in this class.
     */
    private int orderNum;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getGoldcoinCount() {
        return goldcoinCount;
    }

    public void setGoldcoinCount(int goldcoinCount) {
        this.goldcoinCount = goldcoinCount;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public int getTaskRecordStatus() {
        return taskRecordStatus;
    }

    public void setTaskRecordStatus(int taskRecordStatus) {
        this.taskRecordStatus = taskRecordStatus;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
