/*
 * Encrypts UTF-8 text and decrypts bytes using AES in ECB mode with PKCS5 padding. decrypt returns
 * raw bytes, and the caller chooses how to decode them.
 */
package com.talnevel.bigpos.core.net.crypt

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 报文 AES 加解密：AES/ECB/PKCS5Padding，16 字节秘钥
 */
object AES {
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    /**
     * Padding rounds the output up to the next 16-byte block: a 20-byte input gives 32 bytes, and
     * a 16-byte input gives 32 bytes.
     */
    fun encrypt(data: String, key: ByteArray): ByteArray = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.toByteArray(Charsets.UTF_8))

    fun decrypt(data: ByteArray, key: ByteArray): ByteArray = cipher(Cipher.DECRYPT_MODE, key).doFinal(data)

    /**
     * A new Cipher is created for each call because Cipher instances are not thread-safe. init
     * rejects keys that are not 16, 24 or 32 bytes long.
     */
    private fun cipher(mode: Int, key: ByteArray) = Cipher.getInstance(TRANSFORMATION).apply { init(mode, SecretKeySpec(key, "AES")) }
}
