// Stand-in for the dkplayer library's GestureVideoController (dkplayer is not served by any registry).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * A controller driven by touch: a tap shows or hides the controls, a double tap plays or pauses,
 * and (when allowed) a horizontal slide picks a new position, shown by the gesture components.
 */
public abstract class GestureVideoController extends BaseVideoController {
    private final GestureDetector mGestureDetector;
    private boolean mCanChangePosition = true;
    private boolean mFirstScroll;
    private boolean mChangePosition;
    private int mStartPosition;
    private int mSlidePosition;

    public GestureVideoController(Context context) {
        this(context, null);
    }

    public GestureVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mFirstScroll = true;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                toggleShowState();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mControlWrapper != null) {
                    mControlWrapper.togglePlay();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return onSlide(e1, e2, distanceX, distanceY);
            }
        });
    }

    public void setCanChangePosition(boolean canChangePosition) {
        mCanChangePosition = canChangePosition;
    }

    private boolean onSlide(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int state = getPlayState();
        if (!mCanChangePosition || mControlWrapper == null || e1 == null || getMeasuredWidth() == 0
                || (state != VideoView.STATE_PLAYING && state != VideoView.STATE_PAUSED)) {
            return false;
        }
        if (mFirstScroll) {
            mFirstScroll = false;
            // A slide that is more vertical than horizontal does nothing in this stub, unlike
            // dkplayer, where a vertical slide changes brightness on the left half and volume on
            // the right.
            mChangePosition = Math.abs(distanceX) >= Math.abs(distanceY);
            if (mChangePosition) {
                mStartPosition = (int) mControlWrapper.getCurrentPosition();
                for (IControlComponent component : mControlComponents.keySet()) {
                    if (component instanceof IGestureComponent) {
                        ((IGestureComponent) component).onStartSlide();
                    }
                }
            }
        }
        if (mChangePosition) {
            int duration = (int) mControlWrapper.getDuration();
            int delta = (int) ((e2.getX() - e1.getX()) / getMeasuredWidth() * duration);
            mSlidePosition = Math.max(0, Math.min(duration, mStartPosition + delta));
            for (IControlComponent component : mControlComponents.keySet()) {
                if (component instanceof IGestureComponent) {
                    ((IGestureComponent) component).onPositionChange(mSlidePosition, mStartPosition, duration);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mChangePosition) {
            mChangePosition = false;
            mControlWrapper.seekTo(mSlidePosition);
            for (IControlComponent component : mControlComponents.keySet()) {
                if (component instanceof IGestureComponent) {
                    ((IGestureComponent) component).onStopSlide();
                }
            }
        }
        return handled || super.onTouchEvent(event);
    }
}
