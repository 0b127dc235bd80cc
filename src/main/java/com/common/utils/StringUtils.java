package com.common.utils;

import java.util.regex.Pattern;

/**
 * String checks.
 */
public final class StringUtils {

    /**
     * Letters, digits and CJK ideographs only.
     */
    private static final Pattern PLAIN = Pattern.compile("[A-Za-z0-9\\u4e00-\\u9fa5]*");

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True when the text holds anything but letters, digits and CJK ideographs; false for null.
     */
    public static boolean hasSpecialChars(String s) {
        return s != null && !PLAIN.matcher(s).matches();
    }
}
