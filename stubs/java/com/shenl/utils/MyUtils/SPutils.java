// Stand-in for the maker's helper library (com.shenl.utils): the app's settings in one
// SharedPreferences file.
package com.shenl.utils.MyUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPutils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("shenl_config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
