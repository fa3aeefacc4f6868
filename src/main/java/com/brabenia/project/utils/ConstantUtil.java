/*
 * Holds shared constants: integer codes for the home page header sections, the relative request
 * path for each section, and a name/code pair for each shopping platform. Codes and paths that
 * share a prefix go together, such as RMBD_TITLE with RMBD or BY99_TITLE with BY99.
 */
package com.brabenia.project.utils;

/*
 *@描述 常量工具类
 */
public class ConstantUtil {

    public static final String lunbo_url_disabled = "#";

    /**
     * 首页头部数据常量
     */
    public static final int RMBD_TITLE = 1;//热门爆单
    public static final int WPHH_TITLE = 2;
    public static final int CLF_TITLE = 3;
    public static final int TTTJ_TITLE = 4;//天天特价
    public static final int BY99_TITLE = 5;//9.9包邮
    public static final int DHSP_TITLE = 6;

    /**
     * 首页头部请求链接
     */
    public static final String RMBD = "goods/getTopListGoods";
    /**
     * Each of these paths belongs to the header code with the same prefix above.
     */
    public static final String WPHH = "goods/getGoodGoods";
    public static final String CLF = "goods/getPowerFlowFan";
    public static final String TTTJ = "goods/getPreferential";
    public static final String BY99 = "goods/get9yuan9Goods";
    public static final String DHSP = "goods/getShakingVideosGoods";


    /**
     * 平台数据
     */
    public static final String[] tbArray = {"淘宝", "000001000001"};
    /**
     * Like tbArray, each platform array holds the display name at index 0 and a code string at
     * index 1.
     */
    public static final String[] jdArray = {"京东", "000001000002"};
    public static final String[] snygArray = {"苏宁易购", "000001000003"};
    public static final String[] pddArray = {"拼多多", "000001000004"};

}
