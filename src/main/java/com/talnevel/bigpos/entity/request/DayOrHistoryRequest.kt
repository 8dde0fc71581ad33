/*
 * Request parameters whose amount bounds are strings; only mercNo and tradeType accept null.
 */
package com.talnevel.bigpos.entity.request

data class DayOrHistoryRequest(
    val mercNo: String?,
    val serialNo: String,
    val startAmount: String,
    val endAmount: String,
    val tradeType: String?,
    val type: String
)
