package com.talnevel.bigpos.entity.common

/**
 * 通用的商户动作
 */
data class CommonMercNoReq (
    val mercNo: String
)
