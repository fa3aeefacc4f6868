/*
 * Keeps a day, hour, minute and second as four separate Strings. Padding such as "05" stays
 * exactly as set, and no carry between units happens here, so a second value of "60" is not rolled
 * into a minute.
 */
package com.brabenia.project.bean;

//倒计时 天时分秒
public class TimeBean {

    private String day;
    private String hour;
    private String minute;
    private String second;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
