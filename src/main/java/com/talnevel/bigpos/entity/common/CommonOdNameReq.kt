package com.talnevel.bigpos.entity.common

/**
 * 通用的一级名称动作
 */
data class CommonOdNameReq(
    // 一级分类名称
    val odName: String
)
