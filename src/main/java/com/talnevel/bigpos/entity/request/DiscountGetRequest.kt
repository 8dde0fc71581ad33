/*
 * Discount request fields, all nullable strings; every argument must still be passed, since none
 * has a default.
 */
package com.talnevel.bigpos.entity.request

data class DiscountGetRequest(
    val mercNo: String?,
    val mercName: String?,
    val branchNo: String?,
    val branchName: String?,
    val couponAmount: String?,
    val reachOrderno: String?,
    val expirdDate: String?,
    val expDate: String?
)
