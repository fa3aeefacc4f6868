/*
 * Static checks on server strings. strIsNull is the shared empty test, and strIsW and VolumeIsNull
 * call it before parsing the text as a number.
 */
package com.brabenia.project.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 字符串判断与数量显示
 */
public class StringUtil {
    /**
     * 为空：null、""，或 JSON 里的 null 被写成的 "null"
     */
    public static boolean strIsNull(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    /**
     * 数量显示：不到一万原样显示，一万及以上以"万"为单位保留一位小数，例如 "12345" 显示 "1.2万"。
     * 空值显示 "0"，不是数字的原样返回。
     */
    public static String strIsW(String count) {
        if (strIsNull(count)) return "0";
        try {
            double num = Double.parseDouble(count);
            // Below 10000 the input is returned as given, so "12.50" stays "12.50" and is not
            // reformatted.
            if (num < 10000) return count;
            // One decimal with rounding, so 19999 gives 1.9999 and shows "2.0万"; Locale.CHINA
            // makes the decimal mark '.'.
            return String.format(Locale.CHINA, "%.1f万", num / 10000);
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * 券额为空：没有券额、券额为 0（如 "0"、"0.00"）或不是数字时返回 true，此时不显示优惠券
     */
    public static boolean VolumeIsNull(String couponAmount) {
        if (strIsNull(couponAmount)) return true;
        try {
            // Negative amounts are also treated as empty.
            return Double.parseDouble(couponAmount) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
