/*
 * Holds channelType and the integer lvl, with parentId as the only nullable field.
 */
package com.talnevel.bigpos.entity.request

data class MccRequest(
    val channelType: String,
    val lvl: Int,
    val parentId: String?
)
