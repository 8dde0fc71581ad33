/*
 * Reverses the encrypted envelope for responses. The body text is Base64-decoded, and its first
 * 256 bytes are RSA-decrypted with the key from CryptUtils.getUenCer to recover the AES key. The
 * remaining bytes are AES-decrypted into UTF-8 JSON, which Moshi parses into the result.
 */
package com.talnevel.bigpos.network.retrofit.converter

import android.util.Base64

import com.socks.library.KLog
import com.squareup.moshi.JsonAdapter
import com.talnevel.bigpos.App
import com.talnevel.bigpos.core.net.crypt.AES
import com.talnevel.bigpos.core.net.crypt.CryptUtils
import com.talnevel.bigpos.core.net.crypt.RSA
import com.talnevel.bigpos.core.net.exception.ServerException

import java.io.IOException

import kotlin.text.Charsets

import okhttp3.ResponseBody

import retrofit2.Converter

/**
 * Response解密
 */
class JsonResponseBodyConverter<T>(private val adapter: JsonAdapter<T>) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody?): T {
        // 将报文流转为字节, 进行Base64解码
        val allBite = Base64.decode(value?.string(), Base64.NO_WRAP)

        // 读取AES加密后的报文内容
        val aesByte = allBite.copyOfRange(256, allBite.size)
        // 读取RSA加密后的数据
        val rsaByte = allBite.copyOfRange(0, 256)
        // 使用公钥解密,得到AES秘钥
        val decryptRSA = RSA.decryptByPublicKey(rsaByte, CryptUtils.getUenCer(App.application))
        // 得到AES秘钥后使用AES解密报文内容
        val decryptAES = AES.decrypt(aesByte, decryptRSA)
        KLog.json(decryptAES.toString(Charsets.UTF_8))
        // If the adapter returns null, the conversion fails with a ServerException instead of
        // returning null.
        val content = adapter.fromJson(decryptAES.toString(Charsets.UTF_8))
                ?: throw ServerException("parse_error", "报文解析异常")
        return content
    }

    fun getAdapter(): JsonAdapter<T> {
        return adapter
    }

}
