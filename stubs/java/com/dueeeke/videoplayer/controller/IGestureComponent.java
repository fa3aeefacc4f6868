// Stand-in for the dkplayer library's gesture component type (dkplayer is not served by any registry).
package com.dueeeke.videoplayer.controller;

/**
 * A component told about a horizontal slide that picks a new playback position.
 */
public interface IGestureComponent extends IControlComponent {
    void onStartSlide();

    void onStopSlide();

    /** Positions in milliseconds. */
    void onPositionChange(int slidePosition, int currentPosition, int duration);
}
