/*
 * Forces an AT_MOST height spec of Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can
 * hold, so GridView measures every row rather than just one inside an unbounded parent.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的 GridView，放在列表头部或 ScrollView 里时不会只显示一行
 */
public class MeasureGridView extends GridView {

    public MeasureGridView(Context context) {
        super(context);
    }

    public MeasureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
