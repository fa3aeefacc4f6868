/*
 * Reserves a gap of width pixels to the right of and below every item and paints those gaps in one
 * colour, which draws lines between the grid cells.
 */
package com.brabenia.project.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格分割线：每个格子的右边和下边画一条 width 像素宽、color 颜色的线
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int width;
    private final Paint paint = new Paint();

    public GridItemDecoration(int width, int color) {
        this.width = width;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only right and bottom offsets are set, so the first row and column get no line on their
        // top or left edge.
        outRect.set(0, 0, width, width);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // The bottom strip runs to right + width so it also fills the corner square where the
            // two gaps meet; for example, a cell from x 0 to 100 with width 2 gets a bottom strip
            // from 0 to 102.
            c.drawRect(left, bottom, right + width, bottom + width, paint);
            c.drawRect(right, top, right + width, bottom, paint);
        }
    }
}
