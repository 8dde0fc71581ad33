/*
 * Pairs a required, non-null logNo with a type that may be left null.
 */
package com.talnevel.bigpos.entity.request

data class TradeDetailsRequest(
    val logNo: String,//交易流水
    val type: String?//消息类型
)
