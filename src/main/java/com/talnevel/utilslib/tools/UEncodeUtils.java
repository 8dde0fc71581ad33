/*
 * Encodes bytes as single-line Base64 text, and gives an empty string for null.
 */
package com.talnevel.utilslib.tools;

import android.util.Base64;

/**
 * 编码
 */
public class UEncodeUtils {

    public static String base64Encode2String(byte[] input) {
        return input == null ? "" : Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
