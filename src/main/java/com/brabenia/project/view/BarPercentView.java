/*
 * Draws a progress bar: a rounded background across the full width, a rounded foreground over
 * progressPercent of it, and a text label. Colors, height, radius and the gradient switch come
 * from XML attributes (two-argument constructor only) or from setters. The gradient is rebuilt
 * only when the size changes. setPercentage stores the fraction and the label, then redraws.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brabenia.project.R;

/**
 * 进度条
 **/
public class BarPercentView extends View {
    /**
     * Corner radius used when the barRadius attribute is absent.
     */
    public static final int RADIUS = 15;
    private int mWidth;
    private Paint mPaint, textPaint;
    private RectF rectFBg, rectFProgress;
    private boolean isGradient;
    private int progressColor, endColor;
    private int bgColor;
    private int startColor;
    private float progressPercent;//进度条的百分比，这个值就是rectFProgress.right的值的占比
    private int radius;//圆弧角大小
    private LinearGradient gradient;

    private String text;
    private int buyQuantity;//购买数量;
    private int mHeight;

    public BarPercentView(Context context) {
        super(context);
        init();
    }

    public BarPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each attribute falls back to a resource default when missing; the height falls back to
        // _20dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarPercentView);
        bgColor = a.getColor(R.styleable.BarPercentView_bgColor, getResources().getColor(R.color.bar_bg_color));
        progressColor = a.getColor(R.styleable.BarPercentView_progressColor, getResources().getColor(R.color.bar_start_color));
        mHeight = a.getDimensionPixelSize(R.styleable.BarPercentView_barHeight, context.getResources().getDimensionPixelSize(R.dimen._20dp));
        isGradient = a.getBoolean(R.styleable.BarPercentView_isGradient, false);
        startColor = a.getColor(R.styleable.BarPercentView_startColor, getResources().getColor(R.color.bar_end_color));
        endColor = a.getColor(R.styleable.BarPercentView_endColor, getResources().getColor(R.color.bar_end_color));
        radius = a.getInt(R.styleable.BarPercentView_barRadius, RADIUS);
        text = a.getString(R.styleable.BarPercentView_text);
        a.recycle();

        // init runs after mHeight is read here, but the other constructors call it with mHeight
        // still 0. onDraw sets each bottom edge on every draw anyway.
        init();
    }

    public BarPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // An UNSPECIFIED width measures as 0, so the bar needs a bounded width from its parent.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            width = widthSpecSize;
        } else {
            width = 0;
        }
        // Measuring overwrites mWidth and mHeight, so a height from XML or setHeight gives way to
        // the spec height on the next measure.
        this.mWidth = width;
        // An UNSPECIFIED height uses the _20dp dimension. EXACTLY and AT_MOST use the
        // spec size.
        if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
            height = getContext().getResources().getDimensionPixelSize(R.dimen._20dp);
        } else {
            height = heightSpecSize;
        }
        this.mHeight = height;
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradient spans from the top-left to the bottom-right corner, and CLAMP extends its
        // end colors. Because it is built only here, later setStartColor or setEndColor calls show
        // after the next size change.
        gradient = new LinearGradient(0, 0, getWidth(), mHeight, startColor, endColor, Shader.TileMode.CLAMP);//创建渐变色
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is drawn with a plain color over the full width and height.
        mPaint.setShader(null);//消除shader，防止progressColor不起作用，否则即使progressColor设置了颜色，如果shader有就用shader
        mPaint.setColor(bgColor);
        rectFBg.right = mWidth;
        rectFBg.bottom = mHeight;
        canvas.drawRoundRect(rectFBg, radius, radius, mPaint);//底色背景

        // Example: a 400px bar at 0.3 gets its right edge at 120px.
        rectFProgress.right = mWidth * progressPercent;
        rectFProgress.bottom = mHeight;
        if (isGradient) {//如果渐变才用渐变色,同时设置不起作用
            mPaint.setShader(gradient);
        } else {
            mPaint.setColor(progressColor);
        }

        //只要超过0  且 这个矩形的右边 比半径小 那么 让他的右边延伸10个单位长度
        if (progressPercent > 0) {
            // Example: radius 15 on a 400px bar at 0.02 gives a right edge of 8, which is widened
            // to 25 so the rounded ends fit. At 0 the edge stays at 0.
            if (rectFProgress.right < radius) {
                rectFProgress.right = radius + 10;
            }
        }
        canvas.drawRoundRect(rectFProgress, radius, radius, mPaint);
        //画字
        textPaint.setTextSize(20);
        // The label is 20px text drawn 10px from the left with its baseline 8px above the bottom,
        // after two spaces. A null text is drawn as "  null".
        canvas.drawText("  " + text, 10, getHeight() - 8, textPaint);
    }

    /**
     * 设置比例和购买数量
     *
     * @param percentage 比例
     * @param text       购买数量字符串
     */
    public void setPercentage(float percentage, String text) {
        // The fraction is stored as given: 0.5 covers half the width and 1.0 the full width.
        if (percentage == 1.0f) {
            this.progressPercent = 1.0f;
        } else {
            this.progressPercent = percentage;
        }
        this.text = text;
        invalidate();
    }

    private void init() {
        // Both rectangles start with zero width; onDraw sets their right and bottom edges before
        // each draw.
        rectFBg = new RectF(0, 0, 0, mHeight);
        rectFProgress = new RectF(0, 0, 0, mHeight);//左, 上, 右, 底
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#a40101"));

    }

    /**
     * This redraws but does not request a new layout, so the measured size stays the same while
     * the drawn bar takes the new height.
     */
    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
        invalidate();//进行重绘
    }

    /**
     * This and the other color and gradient setters only store the value and do not redraw; the
     * change shows on the next draw.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setGradient(boolean gradient) {
        isGradient = gradient;
    }
}
