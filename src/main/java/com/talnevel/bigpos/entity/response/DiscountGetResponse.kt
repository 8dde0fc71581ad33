/*
 * Holds one discount record's fields as eight nullable strings.
 */
package com.talnevel.bigpos.entity.response

/**
 * Every field is nullable, so callers must handle null, and amounts and dates arrive as unparsed
 * text.
 */
data class DiscountGetResponse(val mercNo: String?,
                               val mercName: String?,
                               val recordId: String?,
                               val restAmt: String?,
                               val createDate: String?,
                               val endDate: String?,
                               val reachOrderno: String?,
                               val couponStatus: String?)
