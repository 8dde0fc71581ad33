package com.talnevel.bigpos.entity.response

/**
 * Unlike TradeDetailsResponse, useCouponAmt here is non-nullable, so a missing value is not
 * modelled.
 */
data class Trading(
    val serialNo: String,//交易号
    val tradeTime: String, //交易时间
    val tradeStatus: String, //交易状态
    val tradeAmount: String, //交易金额
    val logNo: String, //流水号
    val tradeType: String?, //交易类型
    val useCouponAmt: String//优惠券金额
)
