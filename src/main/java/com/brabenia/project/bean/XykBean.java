package com.brabenia.project.bean;

//信用卡：与贷款产品同样的字段
public class XykBean extends LoanBean {
}
