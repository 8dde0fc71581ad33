/*
 * Holds one non-null pmmerId string as a request body, with value equality and copy from being a
 * data class.
 */
package com.talnevel.bigpos.entity.request

data class ScanGetShopInfoRequest(
    val pmmerId: String
)
