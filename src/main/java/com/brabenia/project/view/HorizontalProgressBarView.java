/*
 * Draws a rounded grey track with a rounded theme-coloured fill over it; setProgressWithAnimation
 * clamps the target and drives the drawn progress with a one-second animator that calls invalidate
 * on every frame.
 */
package com.brabenia.project.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brabenia.project.R;

/**
 * 圆角横向进度条（0~100），进度变化时用动画从 0 走到目标值
 */
public class HorizontalProgressBarView extends View {
    private float progress;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public HorizontalProgressBarView(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(ContextCompat.getColor(context, R.color.themeTitle));
    }

    public void setProgressWithAnimation(float target) {
        // Targets outside 0..100 are clamped, so 130 animates to 100 and -5 to 0.
        final float to = Math.max(0, Math.min(target, 100));
        // Each call starts from 0, not from the value currently shown.
        ValueAnimator animator = ValueAnimator.ofFloat(0, to);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 8 dp is the preferred height, adjusted by resolveSize to the parent's limits; the width
        // is taken from the spec as given.
        int height = (int) (8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using half the height as the radius makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (progress > 0) {
            // The fill width scales with progress: on a 300 px bar, a progress of 40 ends at 120
            // px.
            rect.right = getWidth() * progress / 100;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
