/*
 * Serializes a request object to JSON with Moshi and, unless encryption is turned off, wraps it in
 * an envelope. A fresh 16-byte AES key is RSA-encrypted with the key from CryptUtils.getUenCer and
 * placed in front of the AES ciphertext of the JSON. The whole envelope is then Base64-encoded
 * without line breaks.
 */
package com.talnevel.bigpos.network.retrofit.converter

import android.util.Base64

import com.socks.library.KLog
import com.squareup.moshi.JsonAdapter
import com.talnevel.bigpos.App
import com.talnevel.bigpos.core.net.crypt.AES
import com.talnevel.bigpos.core.net.crypt.CryptUtils
import com.talnevel.bigpos.core.net.crypt.RSA

import kotlin.text.Charsets

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Converter

/**
 * Request 加密
 */
class JsonRequestBodyConverter<T>(
        private val adapter: JsonAdapter<T>, private val encrypt: Boolean = true
) : Converter<T, RequestBody> {

    /**
     * Encrypted envelopes are sent as application/x-json and plain JSON as application/json, so
     * the body type shows which form was used.
     */
    private val MEDIA_TYPE_ENCRYPT = MediaType.parse("application/x-json; charset=UTF-8")
    private val MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8")

    override fun convert(value: T): RequestBody {
        val json = adapter.toJson(value)
        KLog.json(json)
        if (!encrypt) {
            return RequestBody.create(MEDIA_TYPE, json)
        }
        // 随机生成秘钥
        val aes = CryptUtils.randomBytes(16)
        // 将秘钥使用RSA公钥加密
        val rsa = RSA.encryptByPublicKey(aes, CryptUtils.getUenCer(App.application))
        // 使用AES加密json, 拼接到RSA加密过后的秘钥上,并返回加密后的内容
        val post = rsa + AES.encrypt(json, aes)
        return RequestBody.create(MEDIA_TYPE_ENCRYPT, Base64.encode(post, Base64.NO_WRAP).toString(Charsets.UTF_8))
    }

    fun getAdapter(): JsonAdapter<T> {
        return adapter
    }
}
