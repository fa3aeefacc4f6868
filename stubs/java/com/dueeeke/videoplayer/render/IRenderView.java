// Stand-in for the dkplayer library's render view type (dkplayer is not served by any registry).
package com.dueeeke.videoplayer.render;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The view a VideoView draws its video into.
 */
public interface IRenderView {
    /** The whole video shows inside the view. */
    int SCALE_FIT = 0;
    /** The video fills the view; what sticks out is cut off. */
    int SCALE_CENTER_CROP = 1;

    void attachToPlayer(MediaPlayer player);

    void setVideoSize(int videoWidth, int videoHeight);

    View getView();

    void release();
}
