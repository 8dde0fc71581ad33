package com.talnevel.bigpos.entity.common

/**
 * 通用的请求实体，必须携带动作和请求体对象
 *
 * @param meta 请求的动作，如商户查询/OCR识别
 * @param data 请求的实体，T实体对象，如Map/AddBill
 */
data class CommonRequest<T> (
    val meta: RequestMeta,
    val data: T,
    val page : RequestPage? = null
) {
    /** 以 request 命名请求体的调用方式 */
    constructor(request: T, meta: RequestMeta, page: RequestPage? = null) : this(meta, request, page)
}
