/*
 * Moshi writes shopId as mercNo and joinCollectAttentionInfo as shopNoTermInfo; only that nested
 * object is non-null.
 */
package com.talnevel.bigpos.entity.request

import com.squareup.moshi.Json

data class JoinCollectAttention(
        @field:Json(name = "mercNo") val shopId: String?,
        val operateType: String?,
        @field:Json(name = "shopNoTermInfo") val joinCollectAttentionInfo: JoinCollectAttentionInfo
)
