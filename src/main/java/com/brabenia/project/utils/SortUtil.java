/*
 * Two in-place sorts of server-configured lists by ascending orderNum, one for daily tasks and one
 * for event sections. Both pass Collections.sort the same comparison on orderNum, and both change
 * the caller's list instead of returning a copy.
 */
package com.brabenia.project.utils;

import com.brabenia.project.bean.sysArrondiEventBean;
import com.brabenia.project.bean.sysDailyTaskBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 服务器配置的条目按 orderNum 从小到大排序（和"我的"页菜单的排序一样），排序是稳定的
 */
public class SortUtil {

    /**
     * 任务列表排序
     */
    public static void sysIconMenuSort2(List<sysDailyTaskBean> list) {
        Collections.sort(list, new Comparator<sysDailyTaskBean>() {
            @Override
            public int compare(sysDailyTaskBean o1, sysDailyTaskBean o2) {
                // Integer.compare rather than subtraction, so extreme orderNum values cannot
                // overflow and flip the order.
                return Integer.compare(o1.getOrderNum(), o2.getOrderNum());
            }
        });
    }

    /**
     * 活动专场列表排序
     */
    public static void sysArrondiEventBeanSort(List<sysArrondiEventBean> list) {
        Collections.sort(list, new Comparator<sysArrondiEventBean>() {
            @Override
            public int compare(sysArrondiEventBean o1, sysArrondiEventBean o2) {
                return Integer.compare(o1.getOrderNum(), o2.getOrderNum());
            }
        });
    }
}
