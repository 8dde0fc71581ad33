package com.talnevel.bigpos.entity.common

import java.io.Serializable

/**
 * 分页响应：当前页码、总页数
 */
data class ResponsePage(
        val pageNumber: Int?,
        val totalPages: Int?
) : Serializable
