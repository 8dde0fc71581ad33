package com.talnevel.bigpos.entity.request

import com.squareup.moshi.Json

/**
 * The type code selects the photo kind, 1 through 5 as listed; other values have no meaning
 * defined here.
 */
data class AddRnImageRequest(
    @field:Json(name = "file") val base64: String?,
    //1-手持身份证人像图 2-手持银行卡人像图 3-商户门口照 4-店内收银台照 5-营业点全景照
    @field:Json(name = "type") val imgType: Int
)
