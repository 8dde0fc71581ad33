/*
 * Pairs today's trade amount string with today's list of Trading records.
 */
package com.talnevel.bigpos.entity.response

data class DayOrHistoryResponse(
    val todayTradeAmount: String,
    val todayTradeList: List<Trading>
)
