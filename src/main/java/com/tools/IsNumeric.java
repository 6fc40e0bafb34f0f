/*
 * Scans the string one character at a time and stops at the first non-digit, so signs, spaces or
 * decimal points give false.
 */
package com.tools;

/**
 * 判断字符串是否全部为数字
 */
public class IsNumeric {

    //自带方法：逐个字符用Character.isDigit判断；null或空串返回false
    public static boolean isNumericZidai(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits, such as full-width ones,
            // not just 0 to 9.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
