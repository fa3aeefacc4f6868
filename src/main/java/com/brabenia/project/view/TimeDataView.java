/*
 * Builds, entirely in code, a horizontal row of four number TextViews with separator TextViews
 * between them, and gives one setter per number. Both constructors run init, which creates the
 * children and fills the four fields, so the setters work on any instance. Numbers start as "00",
 * in white on a themeTitle background. Separators use themeTitle as their text colour instead,
 * with narrower padding.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brabenia.project.R;

/**
 * 倒计时显示：天 时:分:秒，数字在主题色小方块里
 */
public class TimeDataView extends LinearLayout {
    /**
     * Assigned once in init. The setters write their strings in as given, with no padding or
     * checks, so callers pass text that is already formatted.
     */
    private TextView tv_day, tv_hour, tv_minute, tv_second;

    public TimeDataView(Context context) {
        super(context);
        init(context);
    }

    public TimeDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The order of the addView calls is the on-screen order: day, "天", hour, ":", minute, ":",
        // second.
        tv_day = addNumber(context);
        addSeparator(context, "天");
        tv_hour = addNumber(context);
        addSeparator(context, ":");
        tv_minute = addNumber(context);
        addSeparator(context, ":");
        tv_second = addNumber(context);
    }

    private TextView addNumber(Context context) {
        TextView tv = new TextView(context);
        tv.setText("00");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setGravity(Gravity.CENTER);
        // 3 dp of horizontal padding in pixels, truncated, e.g. 3 × density 3.0 = 9 px.
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        tv.setBackgroundColor(ContextCompat.getColor(context, R.color.themeTitle));
        addView(tv);
        return tv;
    }

    private void addSeparator(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(context, R.color.themeTitle));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Separators get 2 dp, so the number boxes sit close to them.
        int pad = (int) (2 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        addView(tv);
    }

    public void setDay(String day) {
        tv_day.setText(day);
    }

    public void setHour(String hour) {
        tv_hour.setText(hour);
    }

    public void setMinute(String minute) {
        tv_minute.setText(minute);
    }

    public void setSecond(String second) {
        tv_second.setText(second);
    }
}
