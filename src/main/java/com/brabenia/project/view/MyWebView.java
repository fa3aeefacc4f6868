/*
 * Replaces the height spec with AT_MOST of Integer.MAX_VALUE >> 2, the largest size a MeasureSpec
 * can hold, so the view measures to its full content height.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 按网页内容撑开高度的 WebView，放在 ScrollView 或列表条目里时整页显示、由外层滚动
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
