/*
 * Pairs a name with a value, both Strings stored unchanged, and puts no format on the value.
 */
package com.brabenia.project.bean;

//限时抢购时间段
public class TimeFieldBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
