package com.talnevel.bigpos.entity.request

/**
 * Province lookups pass -1 as code; city and county lookups pass the parent's code.
 */
data class UnionPayProvinceRequest(
    val code: String,//	父级编号，省传输-1，市，县传入省，市编号
    val type: String//查询类型  1：省 2：城市 3：县
)
