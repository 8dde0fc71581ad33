/*
 * Tests whether a whole input matches a regex; null or empty input is always false.
 */
package com.talnevel.utilslib.tools;

import java.util.regex.Pattern;

/**
 * 正则
 */
public class URegexUtils {

    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
