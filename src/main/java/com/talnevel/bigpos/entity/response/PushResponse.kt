/*
 * Pairs pushed content text with a transaction amount kept as a String.
 */
package com.talnevel.bigpos.entity.response

data class PushResponse (
        val content:String,
        // 交易金额
        val amount:String

)
