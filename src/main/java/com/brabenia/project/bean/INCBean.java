package com.brabenia.project.bean;

//互联网导航分类：与行业分类同样的字段（inCaNo、inCaNm）
public class INCBean extends industryCategoryBean {
}
