/*
 * Describes one coupon deduction record by merchant, branch, order, dates and amounts, all as
 * non-null strings. Amounts must be parsed before any arithmetic.
 */
package com.talnevel.bigpos.entity.response

data class DeductionDetailResponse(
        val mercNo: String,
        val useOrderno: String,
        val mercName: String,
        val branchNo: String,
        val branchName: String,
        val seqNo: String,
        val useCouponAmt: String, //本次使用优惠券金额
        val restAmt: String,//剩余可用
        val tradeDate: String,
        val endDate: String,
        val txnAmt: String
)
