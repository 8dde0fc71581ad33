/*
 * Carries the summed coupon deduction amount as a single string field.
 */
package com.talnevel.bigpos.entity.response

data class DeductionDetailSumResponse (
    val sumUseCouponAmt: String //抵扣金额
)
