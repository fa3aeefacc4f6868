// Stand-in for the dkplayer library's render view factory (dkplayer is not served by any registry).
package com.dueeeke.videoplayer.render;

import android.content.Context;

/**
 * Makes the render view of a VideoView each time playback starts.
 */
public abstract class RenderViewFactory {
    public abstract IRenderView createRenderView(Context context);
}
