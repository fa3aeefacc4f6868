/*
 * A TextView that measures itself into a square and draws a ring in its current text colour behind
 * the centred label.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 会员等级圆圈：与文字同色的圆环，中间显示等级名称
 */
public class MemberLevelInfoCircleView extends AppCompatTextView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MemberLevelInfoCircleView(Context context) {
        this(context, null);
    }

    public MemberLevelInfoCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽高取较大的一边再留出圆环的边距，画成正圆
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight()) + (int) (16 * getResources().getDisplayMetrics().density);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read on every draw, so a change of text colour also recolours the ring.
        ringPaint.setColor(getCurrentTextColor());
        // Subtracting the full stroke width keeps the ring, whose stroke is centred on the radius,
        // inside the bounds.
        float r = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, ringPaint);
        super.onDraw(canvas);
    }
}
