/*
 * Runs RSA with PKCS#1 v1.5 padding, using a public key for both encryption and decryption and
 * creating a new Cipher on each call.
 */
package com.talnevel.bigpos.core.net.crypt

import java.security.PublicKey
import javax.crypto.Cipher

/**
 * 报文秘钥的 RSA 加解密：RSA/ECB/PKCS1Padding，服务端证书的公钥
 */
object RSA {
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    /**
     * PKCS#1 padding limits the input to the key size in bytes minus 11, for example 245 bytes
     * with a 2048-bit key. A 16-byte key fits easily.
     */
    fun encryptByPublicKey(data: ByteArray, key: PublicKey): ByteArray = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data)

    fun decryptByPublicKey(data: ByteArray, key: PublicKey): ByteArray = cipher(Cipher.DECRYPT_MODE, key).doFinal(data)

    private fun cipher(mode: Int, key: PublicKey) = Cipher.getInstance(TRANSFORMATION).apply { init(mode, key) }
}
