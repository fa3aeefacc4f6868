/*
 * A playback-complete overlay for the dueeeke video player: the ControlWrapper comes in through
 * attach, play state changes toggle its visibility, and the replay button restarts playback
 * through that wrapper.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.brabenia.project.R;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 播放完成界面：显示重播按钮，点击从头播放
 */
public class CompleteView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;

    public CompleteView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tiktok_complete_view, this, true);
        setBackgroundColor(ContextCompat.getColor(context, R.color.tiktok_cover));
        // Hidden until the player reports completion, so it does not cover the video at first.
        setVisibility(GONE);
        findViewById(R.id.replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before attach has supplied the wrapper does nothing.
                if (mControlWrapper != null) {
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
        // Any state other than completed, such as the restart after replay, hides the overlay
        // again.
        setVisibility(playState == VideoView.STATE_PLAYBACK_COMPLETED ? VISIBLE : GONE);
    }
}
