/*
 * Copies the display's width and height in pixels when getInstance is called. Each call builds a
 * new object, so a stored instance keeps the values from the moment it was created.
 */
package com.brabenia.project.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高（像素），每次按当前的显示参数取值，所以横竖屏切换后也是对的
 */
public class ScreenSizeUtils {
    private final int screenWidth;
    private final int screenHeight;

    private ScreenSizeUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Not cached: each call reads the display metrics again.
     */
    public static ScreenSizeUtils getInstance(Context context) {
        return new ScreenSizeUtils(context);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
