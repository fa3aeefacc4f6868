// Stand-in for the JD Kepler SDK's KelperTask (the SDK is not served by any registry).
package com.kepler.jd.sdk.bean;

/**
 * Handle of one open request. The stand-in reports its status before it returns the task, so a
 * cancel only records the wish.
 */
public class KelperTask {
    private boolean cancel;

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
