/*
 * Wraps a MerchantQuery together with a mercNo, which may be null.
 */
package com.talnevel.bigpos.entity.request

data class MerchantQueryRequest(
    val mercNo: String?,
    val param: MerchantQuery
)
