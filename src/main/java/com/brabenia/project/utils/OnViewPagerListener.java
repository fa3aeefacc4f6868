/*
 * Callbacks for a paging view: initialization done, a page released, and a page selected.
 */
package com.brabenia.project.utils;

@Deprecated
public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放View
     */
    void onPageRelease(boolean pagerStatus,int position);

    /**
     * 选中
     */
    void onPageSelected(int position,boolean pagerStatus);
}
