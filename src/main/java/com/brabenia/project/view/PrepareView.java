/*
 * A pre-play overlay for the dueeeke player whose three children, the cover, the start button and
 * the loading indicator, are shown in fixed combinations for each play state; attach supplies the
 * ControlWrapper that the start button calls.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brabenia.project.R;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 准备播放界面：播放前显示封面（R.id.thumb）和播放按钮，加载时显示进度，暂停时只显示播放按钮
 */
public class PrepareView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;
    /**
     * Looked up once in the constructor; the layout must contain all three ids, because show uses
     * them without null checks.
     */
    private final View mThumb;
    private final View mStartPlay;
    private final View mLoading;

    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tiktok_prepare_view, this, true);
        mThumb = findViewById(R.id.thumb);
        mStartPlay = findViewById(R.id.start_play);
        mLoading = findViewById(R.id.loading);
        mStartPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlWrapper != null) {
                    // Before attach, a click does nothing.
                    mControlWrapper.start();
                }
            }
        });
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Idle shows the cover and start button, preparing shows the cover and loading indicator,
        // and paused shows only the start button; every other state, such as playing, hides the
        // whole overlay.
        switch (playState) {
            case VideoView.STATE_IDLE:
                show(true, true, false);
                break;
            case VideoView.STATE_PREPARING:
                show(true, false, true);
                break;
            case VideoView.STATE_PAUSED:
                show(false, true, false);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    private void show(boolean thumb, boolean startPlay, boolean loading) {
        // The overlay itself is made visible first, since the default branch may have hidden it.
        setVisibility(VISIBLE);
        mThumb.setVisibility(thumb ? VISIBLE : GONE);
        mStartPlay.setVisibility(startPlay ? VISIBLE : GONE);
        mLoading.setVisibility(loading ? VISIBLE : GONE);
    }
}
