package com.talnevel.bigpos.entity.common

import java.io.Serializable

/**
 * 响应头信息：登录令牌、用户名(手机号)
 */
data class ResponseMeta(
        val accessToken: String,
        val username: String
) : Serializable
