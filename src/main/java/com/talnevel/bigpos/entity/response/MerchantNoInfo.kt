package com.talnevel.bigpos.entity.response

/**
 * Only type and operateType are var, so a row's status and operation can change in place after
 * parsing. operateType defaults to an empty string when absent.
 */
data class MerchantNoInfo(
    val mercNo: String, //  	子商户号
    val shopnoId: String?, //  	门店ID
    val shopnoName: String?, //  	门店名称
    var type: String?, //  	状态 1-待审核；2-审核通过 审核不通过
    val convenienceFlg: String?, // 1:可以切换  0:不可切换
    var operateType: String? = "",
)
