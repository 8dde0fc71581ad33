package com.talnevel.bigpos.entity.response

/**
 * 一键开通———快速收款返回
 */
data class SelectOneDayResponse(
        val orderNo:String?
)
