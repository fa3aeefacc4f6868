package com.brabenia.project.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtil {
    /**
     * dp 转成 px，四舍五入到整数像素
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
