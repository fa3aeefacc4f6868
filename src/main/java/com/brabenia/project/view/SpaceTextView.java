/*
 * An AppCompatTextView with one setter that turns a gap in dp into the em-based letter spacing
 * that TextView uses.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可设置字间距的 TextView
 */
public class SpaceTextView extends AppCompatTextView {

    public SpaceTextView(Context context) {
        super(context);
    }

    public SpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 字与字之间额外留 spacing dp
     */
    public void setSpacing(float spacing) {
        float px = spacing * getResources().getDisplayMetrics().density;
        // Letter spacing is in ems, so the pixel gap is divided by the text size. For example, 2
        // dp at density 2 gives 4 px, and over 16 px text that is 0.25.
        setLetterSpacing(px / getTextSize());
    }
}
