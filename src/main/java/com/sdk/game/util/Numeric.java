package com.sdk.game.util;

public class Numeric {

    /**
     * Parses an int, or returns defaultValue for a null or unreadable string.
     */
    public static int convertToNumber(String str, int defaultValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
