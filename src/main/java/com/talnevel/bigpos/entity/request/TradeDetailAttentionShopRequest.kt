package com.talnevel.bigpos.entity.request

/**
 * All four fields are nullable; operateType takes 1 to add, 2 to remove.
 */
data class TradeDetailAttentionShopRequest(
    val mercNo: String?,
    val serialNo: String?, //流水号
    val tradeFlag: String?,//交易标志
    val operateType: String?//操作类型  1.添加收藏  2.取消收藏
)
