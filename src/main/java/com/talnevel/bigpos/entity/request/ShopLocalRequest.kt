package com.talnevel.bigpos.entity.request

import com.squareup.moshi.Json

/**
 * 查询商户最近定位
 */
data class ShopLocalRequest(
        val pmmerId: String?,
        @field:Json(name = "mercNo") val shopId: String?
)
