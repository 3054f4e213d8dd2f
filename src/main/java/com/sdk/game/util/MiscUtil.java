package com.sdk.game.util;

public class MiscUtil {

    /**
     * True for a non-empty string of decimal digits.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }
}
