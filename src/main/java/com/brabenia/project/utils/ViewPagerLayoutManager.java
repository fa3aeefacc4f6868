/*
 * Makes a LinearLayoutManager stop each fling on a single item through a PagerSnapHelper, and
 * turns RecyclerView events into page callbacks. Attaching to the window wires up the snap helper
 * and a child attach listener. The first non-empty layout posts one init callback, each return to
 * the idle scroll state reports the snapped item, and each detached child is reported as released.
 * The last scroll delta, stored by the scrollBy overrides, tells the release callback which way
 * the list was moving.
 */
package com.brabenia.project.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 整页翻动的 LinearLayoutManager：每次停在一页上，并把翻页告诉 OnViewPagerListener。
 * onInitComplete comes once, after the first layout that shows a page; onPageSelected when a
 * scroll comes to rest on a page (isBottom for the last item); onPageRelease when a page leaves
 * the screen (isNext when the list was moving on to later items).
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    /**
     * Finds the item nearest the snap point, and is queried again in onScrollStateChanged to pick
     * the selected page.
     */
    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    private RecyclerView mRecyclerView;
    private boolean mInitDone;
    /**
     * 最近一次滚动的方向，大于等于 0 表示往后翻
     */
    private int mDrift;

    /**
     * Reports each child that leaves the RecyclerView as a released page, using the sign of
     * mDrift; for example, a last vertical delta of -35 gives isNext false.
     */
    private final RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (mOnViewPagerListener != null) {
                        mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        mPagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The flag is set before posting and never cleared, so later layouts, including any that
        // run before the posted runnable, cannot post a second init; an empty adapter leaves it
        // unset until items appear.
        if (!mInitDone && getChildCount() > 0 && mRecyclerView != null) {
            mInitDone = true;
            // 布局结束后再通知，此时可以往页面里添加播放器
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnViewPagerListener != null) {
                        mOnViewPagerListener.onInitComplete();
                    }
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || mOnViewPagerListener == null) {
            return;
        }
        View snapView = mPagerSnapHelper.findSnapView(this);
        if (snapView != null) {
            int position = getPosition(snapView);
            // Example: with 10 items, coming to rest on position 9 passes isBottom true. This
            // fires on every return to idle, so the same position can be reported more than once.
            mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before scrolling, so a child detached during this scroll already sees the new
        // direction.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
