/*
 * Produces random bytes from one shared SecureRandom and loads the public key from the X.509
 * certificate shipped as the asset uen.crt, which RSA uses as its key.
 */
package com.talnevel.bigpos.core.net.crypt

import android.content.Context
import java.security.PublicKey
import java.security.SecureRandom
import java.security.cert.CertificateFactory

object CryptUtils {

    private val random = SecureRandom()

    /**
     * 随机字节（报文 AES 秘钥）
     */
    fun randomBytes(size: Int): ByteArray = ByteArray(size).also { random.nextBytes(it) }

    /**
     * 服务端证书 assets/uen.crt 的公钥
     */
    fun getUenCer(context: Context): PublicKey = context.assets.open("uen.crt").use {
        // use closes the asset stream even when parsing throws. A missing asset makes open throw
        // an IOException.
        CertificateFactory.getInstance("X.509").generateCertificate(it).publicKey
    }
}
