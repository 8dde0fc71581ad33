package com.talnevel.bigpos.entity.response

/**
 * @desc: 银行卡鉴权信息
 */
data class CardAuthInfoResponse(
        val userName: String?,
        val certNo: String?,
        val phone: String?,
        val bankCard: String?
)
