package com.brabenia.project.bean;

//评论列表
public class DiscussBean {
}
