/*
 * Holds one chapter line of a course catalog: a name, a duration kept as text, and an int
 * viewPermissions code with the same field name EduStudyBean uses.
 */
package com.brabenia.project.bean;

//课程目录
public class EduStudyCatalogBean {

    private String name;
    private String duration;
    private int viewPermissions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getViewPermissions() {
        return viewPermissions;
    }

    public void setViewPermissions(int viewPermissions) {
        this.viewPermissions = viewPermissions;
    }
}
