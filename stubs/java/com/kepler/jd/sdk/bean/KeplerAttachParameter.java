// Stand-in for the JD Kepler SDK's KeplerAttachParameter (the SDK is not served by any registry).
package com.kepler.jd.sdk.bean;

/**
 * Extra parameters handed along when a JD page is opened. JDUtils passes an empty one.
 */
public class KeplerAttachParameter {
}
