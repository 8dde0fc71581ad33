/*
 * Carries a single trade amount as a string, not a number.
 */
package com.talnevel.bigpos.entity.response

data class DayAmountResponse(
        val tradeAmount: String
)
