// Stand-in for the dkplayer library's control component type (dkplayer is not served by any registry).
package com.dueeeke.videoplayer.controller;

import android.view.View;

/**
 * A piece of player UI that a controller keeps informed of the player's states.
 */
public interface IControlComponent {
    /** Hands over the wrapper through which the component controls the player. */
    void attach(ControlWrapper controlWrapper);

    View getView();

    /** VideoView.STATE_* */
    void onPlayStateChanged(int playState);

    /** VideoView.PLAYER_NORMAL or PLAYER_FULL_SCREEN */
    default void onPlayerStateChanged(int playerState) {
    }

    /** The controller's controls are shown or hidden (e.g. by a tap). */
    default void onVisibilityChanged(boolean isVisible) {
    }

    /** Every second while playing; both in milliseconds. */
    default void setProgress(int duration, int position) {
    }
}
