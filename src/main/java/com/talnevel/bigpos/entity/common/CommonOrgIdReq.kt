package com.talnevel.bigpos.entity.common

/**
 * 通用的orgId动作
 */
data class CommonOrgIdReq(
    val orgId: String
)
