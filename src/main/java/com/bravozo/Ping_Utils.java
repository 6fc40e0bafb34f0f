/*
 * Answers a ping check by always returning true, with no network call.
 */
package com.bravozo;

public class Ping_Utils {
    public static boolean ping() {
        return true;
    }
}
