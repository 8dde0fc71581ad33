package com.talnevel.bigpos.entity.response

/**
 * description: 门店信息信息
 */
data class MerchantNo(
    val shopNoList: List<MerchantNoInfo>
)
