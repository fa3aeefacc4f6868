package com.brabenia.project.bean;

//粉丝管理
public class sysFansManageBean {
}
