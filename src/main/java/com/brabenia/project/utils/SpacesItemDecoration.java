/*
 * Gives every RecyclerView item equal side and bottom space, and top space only to the item at
 * adapter position 0.
 */
package com.brabenia.project.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecycleView的item间距：每个条目左、右、下留 space 像素，第一个条目上方也留，
 * 所以相邻两行之间只有一份间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // Views being removed report NO_POSITION (-1) and get no top space; in a multi-column grid
        // only the first cell gets top space.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
