/*
 * Delegates the byte-level cipher to the core AES class and derives a 16-byte key from the MD5
 * digest of the key string.
 */
package com.talnevel.bigpos.util.crypt

import android.util.Base64
import java.security.MessageDigest
import com.talnevel.bigpos.core.net.crypt.AES as ByteAES

/**
 * 本地保存的字符串加解密：AES(秘钥取 key 的 MD5)，结果 Base64
 */
object AES {
    @JvmStatic
    fun encryptString(data: String, key: String): String =
            Base64.encodeToString(ByteAES.encrypt(data, keyBytes(key)), Base64.NO_WRAP)

    @JvmStatic
    fun decryptString(data: String, key: String): String =
            ByteAES.decrypt(Base64.decode(data, Base64.NO_WRAP), keyBytes(key)).toString(Charsets.UTF_8)

    private fun keyBytes(key: String) = MessageDigest.getInstance("MD5").digest(key.toByteArray(Charsets.UTF_8))
}
