// Stand-in for the dkplayer library's log helper (dkplayer is not served by any registry).
package com.dueeeke.videoplayer.util;

import android.util.Log;

public class L {
    private static final String TAG = "VideoPlayer";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
