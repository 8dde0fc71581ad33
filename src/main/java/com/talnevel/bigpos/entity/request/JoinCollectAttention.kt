package com.talnevel.bigpos.entity.request

/**
 * Only shopNoTermInfo is non-null; mercNo and operateType may be omitted.
 */
data class JoinCollectAttention(
        val mercNo: String?,
        val operateType: String?,
        val shopNoTermInfo: JoinCollectAttentionInfo
)
