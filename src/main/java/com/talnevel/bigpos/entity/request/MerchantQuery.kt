/*
 * Paged query parameters that default to page 1, 10 rows and amount 10; only the name and region
 * filters accept null.
 */
package com.talnevel.bigpos.entity.request

data class MerchantQuery(
    val amount: Int = 10,
    val channelOrgNo: String,
    val convenienceFlg: Boolean = false,
    val page: Int = 1,
    val pageRows: Int = 10,
    val queryName: String?,
    val province: String?,
    val city: String?,
    val county: String?
)
