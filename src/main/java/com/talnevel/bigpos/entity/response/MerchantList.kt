/*
 * Wraps the MerchantNoInfo entries in a list whose type is non-nullable.
 */
package com.talnevel.bigpos.entity.response

data class MerchantList(
    val shopTermNoInfoList: List<MerchantNoInfo>
)
