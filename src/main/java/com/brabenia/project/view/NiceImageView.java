/*
 * An ImageView that clips its drawing to a circle or a rounded rectangle; the setters store the
 * shape settings in dp and invalidate, and onDraw rebuilds the clip path at pixel size on every
 * draw.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可设圆角（四角统一或单独设左上/右上角，单位 dp）或显示成圆形的 ImageView
 */
public class NiceImageView extends AppCompatImageView {
    private boolean isCircle;
    private int cornerRadius;
    private int cornerTopLeftRadius;
    private int cornerTopRightRadius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void isCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
    }

    public void setCornerRadius(int cornerRadiusDp) {
        this.cornerRadius = cornerRadiusDp;
        invalidate();
    }

    public void setCornerTopLeftRadius(int cornerTopLeftRadiusDp) {
        this.cornerTopLeftRadius = cornerTopLeftRadiusDp;
        invalidate();
    }

    public void setCornerTopRightRadius(int cornerTopRightRadiusDp) {
        this.cornerTopRightRadius = cornerTopRightRadiusDp;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        float density = getResources().getDisplayMetrics().density;
        if (isCircle) {
            // The circle uses the shorter side, so a view that is not square is clipped to a
            // centred circle.
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            // 单独设置的角优先于统一圆角
            float tl = (cornerTopLeftRadius > 0 ? cornerTopLeftRadius : cornerRadius) * density;
            float tr = (cornerTopRightRadius > 0 ? cornerTopRightRadius : cornerRadius) * density;
            float b = cornerRadius * density;
            // Radii go top-left, top-right, bottom-right, bottom-left, each as an x,y pair, and
            // the bottom corners always use the shared radius. Example: shared 4, top-left 10 and
            // density 2 give 20, 8, 8, 8 px.
            path.addRoundRect(rect, new float[]{tl, tl, tr, tr, b, b, b, b}, Path.Direction.CW);
        }
        // save and restore keep the clip from affecting anything drawn after the image.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
