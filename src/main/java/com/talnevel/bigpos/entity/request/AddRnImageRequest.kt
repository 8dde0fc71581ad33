package com.talnevel.bigpos.entity.request

/**
 * The type code selects the photo kind, 1 through 5 as listed; other values have no meaning
 * defined here.
 */
data class AddRnImageRequest(
    val file: String,
    //1-手持身份证人像图 2-手持银行卡人像图 3-商户门口照 4-店内收银台照 5-营业点全景照
    val type: Int
)
