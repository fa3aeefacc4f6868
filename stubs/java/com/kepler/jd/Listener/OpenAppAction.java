// Stand-in for the JD Kepler SDK's OpenAppAction (the SDK is not served by any registry).
package com.kepler.jd.Listener;

/**
 * Receives the outcome of an attempt to open a JD page. Statuses as JDUtils reads them:
 * 0 opened, 1 in progress, 2 protocol error, 3 JD app not installed, 4 not whitelisted,
 * -1100 network error.
 */
public interface OpenAppAction {
    void onStatus(int status, String url);
}
