// Stand-in for the dkplayer library's BaseVideoController (dkplayer is not served by any registry).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The layer over the video that holds the control components, tells them the player's states,
 * the progress and whether the controls are shown, and hides the controls again after a while.
 * With orientation enabled, turning the device sideways during playback goes full screen and
 * turning it upright again comes back.
 */
public abstract class BaseVideoController extends FrameLayout {
    private static final int FADE_OUT_DELAY = 4000;

    protected ControlWrapper mControlWrapper;
    /** Component to whether it is private (its view lives outside this controller). */
    protected final Map<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();
    private int mPlayState = VideoView.STATE_IDLE;
    private boolean mShowing;
    private boolean mEnableOrientation;
    private int mLastOrientation = -1;
    private final OrientationEventListener mOrientationListener;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            if (mControlWrapper == null || mPlayState != VideoView.STATE_PLAYING) {
                return;
            }
            int duration = (int) mControlWrapper.getDuration();
            int position = (int) mControlWrapper.getCurrentPosition();
            for (IControlComponent component : mControlComponents.keySet()) {
                component.setProgress(duration, position);
            }
            postDelayed(this, 1000);
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOrientationListener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                BaseVideoController.this.onOrientationChanged(orientation);
            }
        };
    }

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(VideoView player) {
        mControlWrapper = new ControlWrapper(player, this);
        for (IControlComponent component : mControlComponents.keySet()) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            addControlComponent(component, false);
        }
    }

    /**
     * A private component keeps its view where it is (e.g. in a list item); the others' views are
     * laid over the video.
     */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        mControlComponents.put(component, isPrivate);
        if (mControlWrapper != null) {
            component.attach(mControlWrapper);
        }
        View view = component.getView();
        if (view != null && !isPrivate && view.getParent() == null) {
            addView(view, 0);
        }
    }

    public void removeControlComponent(IControlComponent component) {
        mControlComponents.remove(component);
        View view = component.getView();
        if (view != null && view.getParent() == this) {
            removeView(view);
        }
    }

    /** Called by VideoView with VideoView.STATE_*. */
    public void setPlayState(int playState) {
        mPlayState = playState;
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayStateChanged(playState);
        }
        removeCallbacks(mShowProgress);
        if (playState == VideoView.STATE_PLAYING) {
            post(mShowProgress);
        } else if (playState == VideoView.STATE_IDLE) {
            hide();
        }
    }

    /** Called by VideoView with PLAYER_NORMAL or PLAYER_FULL_SCREEN. */
    public void setPlayerState(int playerState) {
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayerStateChanged(playerState);
        }
    }

    protected int getPlayState() {
        return mPlayState;
    }

    public void show() {
        mShowing = true;
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onVisibilityChanged(true);
        }
        startFadeOut();
    }

    public void hide() {
        mShowing = false;
        removeCallbacks(mFadeOut);
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onVisibilityChanged(false);
        }
    }

    public void toggleShowState() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    public void startFadeOut() {
        removeCallbacks(mFadeOut);
        postDelayed(mFadeOut, FADE_OUT_DELAY);
    }

    public void stopFadeOut() {
        removeCallbacks(mFadeOut);
    }

    public void setEnableOrientation(boolean enableOrientation) {
        mEnableOrientation = enableOrientation;
        if (enableOrientation && isAttachedToWindow()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * Reacts only when the device enters another of upright / sideways.
     */
    private void onOrientationChanged(int orientation) {
        if (mControlWrapper == null || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int bucket;
        if (orientation >= 340 || orientation <= 20) {
            bucket = 0;
        } else if ((orientation >= 70 && orientation <= 110) || (orientation >= 250 && orientation <= 290)) {
            // Both sideways directions land in one bucket here, so turning from one landscape side
            // to the other does nothing, whereas dkplayer handles landscape and reverse landscape
            // separately.
            bucket = 90;
        } else {
            return;
        }
        if (bucket == mLastOrientation) {
            return;
        }
        mLastOrientation = bucket;
        if (bucket == 0) {
            if (mControlWrapper.isFullScreen()) {
                mControlWrapper.stopFullScreen();
            }
        } else if (mControlWrapper.isPlaying() && !mControlWrapper.isFullScreen()) {
            mControlWrapper.startFullScreen();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnableOrientation) {
            mOrientationListener.enable();
        }
        if (mPlayState == VideoView.STATE_PLAYING) {
            removeCallbacks(mShowProgress);
            post(mShowProgress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mOrientationListener.disable();
        removeCallbacks(mShowProgress);
    }
}
