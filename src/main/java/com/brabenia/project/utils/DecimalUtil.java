/*
 * Formats BigDecimal values and numeric strings as plain decimal text, either rounding half-up to
 * two places, removing trailing zeros, or both. toPlainString keeps every result out of scientific
 * notation.
 */
package com.brabenia.project.utils;

import java.math.BigDecimal;

public class DecimalUtil {

    public static String formatBigDecimal45Strip0(BigDecimal bigDecimal) { // 四舍五入,小数点后两位，末尾 0 自动去掉
        // Example: 12.345 becomes "12.35", and 12.00 becomes "12".
        return bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String formatBigDecimal45(BigDecimal bigDecimal){ // 四舍五入,小数点后两位，末尾 0 不去掉
        return bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatBigDecimalStrip0(BigDecimal bigDecimal){
        return bigDecimal.stripTrailingZeros().toPlainString();
    }

    public static String subZeroAndDot(String s) {
        // Only text with a dot after its first character is changed. Trailing zeros are removed,
        // then a dangling dot: "12.500" becomes "12.5" and "12.000" becomes "12". "100" and ".50"
        // come back unchanged.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    public static BigDecimal formatForStripZero(BigDecimal bigDecimal) { // 先toPlainString,去掉末尾 0
       // Going through plain text gives the result a non-negative scale. Example: 100.00 strips to
       // 1E+2, and the returned value is 100.
       return new BigDecimal(bigDecimal.stripTrailingZeros().toPlainString());
    }

    public static String formatForStripZero(String value) { // 先toPlainString,去掉末尾 0
        BigDecimal bigDecimal = new BigDecimal(value);

        return bigDecimal.stripTrailingZeros().toPlainString();

    }

}
