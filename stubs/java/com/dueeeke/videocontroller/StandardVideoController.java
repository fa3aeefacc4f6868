// Stand-in for the dkplayer library's StandardVideoController (dkplayer is not served by any registry).
package com.dueeeke.videocontroller;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.controller.GestureVideoController;

/**
 * The ordinary touch controller; what it shows comes from the components added to it.
 */
public class StandardVideoController extends GestureVideoController {

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
