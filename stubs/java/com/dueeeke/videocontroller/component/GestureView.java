// Stand-in for the dkplayer library's GestureView (dkplayer is not served by any registry).
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videocontroller.R;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IGestureComponent;

/**
 * Shows the position a horizontal slide would seek to, against the video's length.
 */
public class GestureView extends FrameLayout implements IGestureComponent {
    private final TextView mPosition;

    public GestureView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_gesture_view, this, true);
        mPosition = findViewById(R.id.dkplayer_slide_position);
        setVisibility(GONE);
    }

    /**
     * The wrapper is ignored here, while dkplayer's GestureView also reacts to brightness and
     * volume slides, which this stub's IGestureComponent has no methods for.
     */
    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(GONE);
    }

    @Override
    public void onStartSlide() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onStopSlide() {
        setVisibility(GONE);
    }

    @Override
    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        mPosition.setText(VodControlView.formatTime(slidePosition) + " / " + VodControlView.formatTime(duration));
    }
}
