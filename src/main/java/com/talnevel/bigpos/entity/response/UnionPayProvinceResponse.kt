/*
 * Holds one province entry: a UnionPay administrative code and its name.
 */
package com.talnevel.bigpos.entity.response

data class UnionPayProvinceResponse(
    val code: String,//银联行政代码
    val name: String//名称
)
