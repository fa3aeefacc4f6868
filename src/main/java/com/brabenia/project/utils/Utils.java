/*
 * One static helper that detaches a View from its parent; a null view, or a parent that is not a
 * ViewGroup, is left alone.
 */
package com.brabenia.project.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class Utils {
    /**
     * 把 View 从它的父布局中移除，这样它才能再被 addView 到别的容器里
     */
    public static void removeViewFormParent(View v) {
        if (v == null) return;
        ViewParent parent = v.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(v);
        }
    }
}
