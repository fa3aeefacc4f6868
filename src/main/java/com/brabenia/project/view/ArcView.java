/*
 * Draws one filled shape: a rectangle down to mArcHeight above the bottom, closed by a quadratic
 * curve that bulges downward. onSizeChanged computes the rectangle, the curve points and a
 * top-to-bottom gradient from the view size. onDraw fills the path with that gradient. The start
 * and end colors default to the same theme color, so the fill is solid until setColor supplies two
 * different ones.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brabenia.project.R;
import com.brabenia.project.utils.DensityUtil;

public class ArcView extends View {
    private Path mPath = new Path();//路径
    private int mWidth;//宽
    private int mHeight;//高
    private PointF mStartPoint;//起点， 贝塞尔曲线的两个端点
    private PointF mEndPoint;//终点， 贝塞尔曲线的两个端点
    private PointF mControlPoint;// 控制点，// 这个点，决定弧度的高低
    private Paint mPaint;

    /**
     * init replaces this with 20dp in pixels. The value is both the gap below the rectangle and
     * the control point's distance below the bottom edge.
     */
    private int mArcHeight = 0;//弧高 默认为0
    private int mBezierControlHeight = 50;

    /**
     * Stays null until onSizeChanged or setColor runs.
     */
    private LinearGradient mLinearGradient;
    private int mStartColor;
    private int mEndColor;

    public ArcView(Context context) {
        super(context);
        init(context);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mArcHeight = DensityUtil.dip2px(context,20);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
        mPaint.setStyle(Paint.Style.FILL);
        //初始化贝塞尔曲线的两端点
        mStartPoint = new PointF(0, 0);
        // All three points start at the origin and get real values in onSizeChanged.
        mEndPoint = new PointF(0, 0);
        //贝塞尔曲线的控制点
        mControlPoint = new PointF(0, 0);


        //默认颜色
        mStartColor = ContextCompat.getColor(context,R.color.themeTitle);
        mEndColor = ContextCompat.getColor(context,R.color.themeTitle);
    }

    public void setColor(int startColor,int endColor){
        mStartColor = startColor;
        mEndColor = endColor;
        // Before layout, mWidth and mHeight are still 0. onSizeChanged later rebuilds the gradient
        // from the stored colors.
        mLinearGradient = new LinearGradient(mWidth/2, 0,mWidth/2, mHeight, mStartColor, mEndColor, Shader.TileMode.MIRROR);
        invalidate();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // reset drops the previous outline, so the rectangle follows the new size.
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.addRect(0, 0,
                mWidth, mHeight - mArcHeight,
                Path.Direction.CCW);

        //初始化 弧形的两端的点
        mStartPoint.x = 0;
        // The curve's ends sit on the rectangle's bottom corners.
        mStartPoint.y = mHeight - mArcHeight;

        mEndPoint.x = mWidth;
        mEndPoint.y = mHeight - mArcHeight;

        // Example: a 1080 x 400 view with a 60px arc has its ends at (0,340) and (1080,340) and
        // its control point at (540,460). A quadratic curve at its midpoint is 0.25*340 + 0.5*460
        // + 0.25*340 = 400, so its lowest point touches the bottom edge.
        mControlPoint.x = mWidth / 2;
        mControlPoint.y = mHeight + mArcHeight;
        //创建线形渐变 对象: 参数说明:(起点坐标x,y  终点坐标x,y 颜色 渐变模式~)
        mLinearGradient = new LinearGradient(mWidth/2, 0,mWidth/2, mHeight, mStartColor, mEndColor, Shader.TileMode.MIRROR);
        // The gradient runs vertically through the horizontal centre, from top to bottom. MIRROR
        // affects only pixels outside that range.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setShader(mLinearGradient);
        // The curve is added to the same path as the rectangle, and filling closes it back to its
        // start, so one fill covers both.
        mPath.moveTo(mStartPoint.x, mStartPoint.y);
        //二阶贝赛尔曲线，一个控制点 + 终点
        mPath.quadTo(mControlPoint.x, mControlPoint.y, mEndPoint.x, mEndPoint.y);
        canvas.drawPath(mPath, mPaint);
    }
}
