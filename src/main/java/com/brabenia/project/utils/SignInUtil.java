/*
 * Returns true when index is at most signination, inclusive: isSelect(3, 3) is true.
 */
package com.brabenia.project.utils;

public class SignInUtil {
    public static boolean isSelect(int index, int signination) {
        if (index <= signination) {
            return true;
        }
        return false;
    }
}
