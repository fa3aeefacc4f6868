package com.brabenia.project.bean;

//圈子：与分类下的圈子同样的字段
public class communityBean extends CommunityByTypeBean {
}
