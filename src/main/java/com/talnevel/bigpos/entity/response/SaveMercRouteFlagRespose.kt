package com.talnevel.bigpos.entity.response

/**
 * 微信老商户授权标志返回
 */
data class SaveMercRouteFlagRespose(
        val pmmerId:String?,
        val routeFlag:String?  //	0: 有路由 1:没有路由
)
