/*
 * Wraps a single non-null mercNo string, compared by value as a data class.
 */
package com.talnevel.bigpos.entity.request

data class ScanGetShopOpenStatusRequest(
    val mercNo: String
)
