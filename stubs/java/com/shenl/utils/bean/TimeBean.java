// Stand-in for the maker's helper library (com.shenl.utils): a countdown's parts, as
// DateUtils.TimingData gives them (hours, minutes and seconds two digits each).
package com.shenl.utils.bean;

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
