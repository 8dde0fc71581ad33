package com.talnevel.bigpos.entity.common

/**
 * 请求头信息：appKey、登录令牌、客户端信息、交易码、随机串(nonce)、时间戳(yyyyMMddHHmmss)
 */
data class RequestMeta(
        val key: String,
        val accessToken: String,
        val clientName: String,
        val clientVersion: String,
        val transCode: String,
        val nonce: String,
        val timer: String
)
