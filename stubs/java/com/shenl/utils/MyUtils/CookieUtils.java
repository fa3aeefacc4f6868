// Stand-in for the maker's helper library (com.shenl.utils): reads a cookie that a reply set.
// xUtils keeps the cookies of its requests in its DbCookieStore.
package com.shenl.utils.MyUtils;

import org.xutils.http.cookie.DbCookieStore;

import java.net.HttpCookie;

public class CookieUtils {

    /** The value of the newest unexpired cookie of that name, or "" when there is none. */
    public static String getCookie(String name) {
        String value = "";
        for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
            if (cookie.getName().equals(name) && !cookie.hasExpired()) {
                value = cookie.getValue();
            }
        }
        return value;
    }
}
