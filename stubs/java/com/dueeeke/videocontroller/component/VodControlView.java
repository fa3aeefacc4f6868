// Stand-in for the dkplayer library's VodControlView (dkplayer is not served by any registry).
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videocontroller.R;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.Locale;

/**
 * The bar under an on-demand video: play/pause, played time, seek bar and length. It shows while
 * the controller shows its controls and the video is playing or paused.
 */
public class VodControlView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;
    /**
     * Unlike dkplayer's bar, this one has no full-screen button and no thin progress line that
     * stays visible while the controls are hidden.
     */
    private final View mBar;
    private final TextView mPlay;
    private final TextView mCurrTime;
    private final TextView mTotalTime;
    private final SeekBar mSeekBar;
    private boolean mPlaybackShown;

    public VodControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_vod_control_view, this, true);
        mBar = findViewById(R.id.dkplayer_bottom_bar);
        mPlay = findViewById(R.id.dkplayer_play);
        mCurrTime = findViewById(R.id.dkplayer_curr_time);
        mTotalTime = findViewById(R.id.dkplayer_total_time);
        mSeekBar = findViewById(R.id.dkplayer_seek);
        mBar.setVisibility(GONE);
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlWrapper != null) {
                    mControlWrapper.togglePlay();
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mControlWrapper != null) {
                    mCurrTime.setText(formatTime((int) (mControlWrapper.getDuration() * progress / seekBar.getMax())));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mControlWrapper != null) {
                    mControlWrapper.stopFadeOut();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mControlWrapper != null) {
                    mControlWrapper.seekTo(mControlWrapper.getDuration() * seekBar.getProgress() / seekBar.getMax());
                    mControlWrapper.startFadeOut();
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
    public void onVisibilityChanged(boolean isVisible) {
        mBar.setVisibility(isVisible && mPlaybackShown ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlaybackShown = playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_PAUSED;
        if (!mPlaybackShown) {
            mBar.setVisibility(GONE);
        }
        mPlay.setText(playState == VideoView.STATE_PLAYING ? R.string.dkplayer_pause : R.string.dkplayer_play);
        if (playState == VideoView.STATE_IDLE) {
            mSeekBar.setProgress(0);
            mCurrTime.setText(formatTime(0));
            mTotalTime.setText(formatTime(0));
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        if (duration > 0) {
            mSeekBar.setProgress((int) ((long) position * mSeekBar.getMax() / duration));
        }
        mCurrTime.setText(formatTime(position));
        mTotalTime.setText(formatTime(duration));
    }

    /** mm:ss, or h:mm:ss from an hour on. */
    static String formatTime(int millis) {
        int seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
