/*
 * Moshi maps shopnoId and shopnoName to the JSON keys shopNoId and shopNoName; every field is
 * nullable.
 */
package com.talnevel.bigpos.entity.request

import com.squareup.moshi.Json

data class JoinCollectAttentionInfo(
    @field:Json(name = "shopNoId") val shopnoId: String?,
    @field:Json(name = "shopNoName") val shopnoName: String?,
    val convenienceFlg: String?
)
