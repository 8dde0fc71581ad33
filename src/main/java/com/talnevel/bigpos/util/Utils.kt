/*
 * Builds the RequestMeta for a request. It holds the local time as yyyyMMddHHmmss, the key, token
 * and client details from AppConfig, the given transaction code, and a fresh UUID nonce that is
 * also recorded in UUIDHelper.
 */
package com.talnevel.bigpos.util

import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.core.net.common.UUIDHelper
import com.talnevel.bigpos.entity.common.RequestMeta
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class Utils {
    companion object{
        fun getMeta(transCode: String): RequestMeta{
            // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
            // shared between callers.
            val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
            val timer = sdf.format(Date())
            val key = AppConfig.getAppKey()
            val accessToken = AppConfig.getAccessToken()
            val clientName = AppConfig.getClientName()
            val clientVersion = AppConfig.getClientVersion()
            val nonce = getNonce()
            return RequestMeta(key, accessToken, clientName, clientVersion, transCode, nonce, timer)
        }

        fun getNonce(): String{
            val uuid = UUID.randomUUID().toString()
            UUIDHelper.getInstance().add(uuid)
            return uuid
        }
    }
}
