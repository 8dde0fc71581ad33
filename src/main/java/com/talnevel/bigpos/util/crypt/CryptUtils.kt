/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes each byte as two hex digits.
 */
package com.talnevel.bigpos.util.crypt

import java.security.MessageDigest

object CryptUtils {
    /**
     * MD5，32 位小写十六进制
     */
    @JvmStatic
    fun encryptToMD5(str: String): String =
            MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
