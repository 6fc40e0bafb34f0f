package com.tools;

import android.util.Base64;

/**
 * Standard Base64 (with "+" and "/"). encode writes no line breaks; decode also accepts text that
 * has them.
 */
public class Base64Utils {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
