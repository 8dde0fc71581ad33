/*
 * Computes a message digest of text or bytes and renders it as uppercase hexadecimal, two
 * characters per byte.
 */
package com.talnevel.utilslib.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要
 */
public class UEncryptUtils {

    /**
     * MD5 的大写十六进制串
     */
    public static String encryptMD5ToString(String data) {
        return hash(data.getBytes(StandardCharsets.UTF_8), "MD5");
    }

    static String hash(byte[] data, String algorithm) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                // %02X pads to two digits and formats a negative byte as unsigned, so 0x0A gives
                // "0A", -1 gives "FF", and an MD5 result is 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
