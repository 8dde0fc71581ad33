/*
 * Supplies Retrofit with converters built on one Moshi instance. For each request or response
 * type, it looks up a Moshi adapter and passes it to the matching converter class.
 */
package com.talnevel.bigpos.network.retrofit.converter

import com.squareup.moshi.Moshi
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Moshi 转换器：请求体加密(JsonRequestBodyConverter)，响应体解密(JsonResponseBodyConverter)
 */
class UenMoshiConverterFactory private constructor(private val moshi: Moshi) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
            JsonResponseBodyConverter(moshi.adapter<Any>(type))

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> =
            JsonRequestBodyConverter(moshi.adapter<Any>(type))

    companion object {
        // The private constructor makes this the only way to get a factory, and the Moshi built
        // here has no extra adapters registered.
        fun create() = UenMoshiConverterFactory(Moshi.Builder().build())
    }
}
