package com.brabenia.project.bean;

//新手任务——视频教程
public class sysNoviceTaskBean {
}
