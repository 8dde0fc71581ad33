package com.talnevel.bigpos.entity.request

/**
 * Every field is nullable, so callers may leave any of the three unset.
 */
data class JoinCollectAttentionInfo(
    val shopNoId: String?,
    val shopNoName: String?,
    val convenienceFlg: String?
)
