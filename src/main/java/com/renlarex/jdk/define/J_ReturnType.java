package com.renlarex.jdk.define;

/**
 * Status codes of the engines and the native side: zero or more is success, negative is an error.
 */
public class J_ReturnType {
    public static boolean error(int ret) {
        // Zero counts as success, as do positive values.
        return ret < 0;
    }
}
