// Stand-in for the JD Kepler SDK's KeplerApiManager (the SDK is not served by any registry).
// It never reaches the JD app: every request reports that the app is not installed, so callers
// fall back to their own web page.
package com.kepler.jd.login;

import android.content.Context;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    /** Status of OpenAppAction.onStatus: the JD app is not installed. */
    private static final int APP_NOT_INSTALLED = 3;
    private static final KeplerApiManager WEB_VIEW_SERVICE = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return WEB_VIEW_SERVICE;
    }

    /**
     * Reports status 3 (JD app not installed) with the given url through the action.
     */
    public KelperTask openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter,
                                         OpenAppAction action) {
        KelperTask task = new KelperTask();
        if (action != null) {
            action.onStatus(APP_NOT_INSTALLED, url);
        }
        return task;
    }
}
