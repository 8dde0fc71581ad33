package com.talnevel.bigpos.entity.common

import java.io.Serializable

/**
 * 通用的响应返回数据
 */
data class CommonResponse<out T> constructor(
        val meta: ResponseMeta,
        val result: T?,
        val message: ErrorMessage?,
        val page: ResponsePage?
) : Serializable
