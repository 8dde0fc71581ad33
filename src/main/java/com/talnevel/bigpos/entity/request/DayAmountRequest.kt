/*
 * Carries a single required merchant number as the request body.
 */
package com.talnevel.bigpos.entity.request

data class DayAmountRequest(
        val mercNo: String
)
