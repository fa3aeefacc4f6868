/*
 * Pairs an int id with a long taskEndTime. The end time reads 0 until set, and the class never
 * compares it with the current time.
 */
package com.brabenia.project.bean;

//福利社 已领取任务
public class WelfareGetTaskBean {

    private int id;
    private long taskEndTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTaskEndTime() {
        return taskEndTime;
    }

    public void setTaskEndTime(long taskEndTime) {
        this.taskEndTime = taskEndTime;
    }
}
