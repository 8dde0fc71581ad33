package com.talnevel.bigpos.entity.response

/**
 * Every field is a String, amounts and dates included, so callers parse them as needed; fields
 * typed String? may be absent from the payload, while the rest are required as declared.
 */
data class TradeDetailsResponse(
    val logNo: String,//流水号
    val serialNo: String,//交易号
    val cardNo: String,//卡号
    val issiName: String,//发卡行
    val tradeDate: String,//日期
    val tradeTime: String,//时间
    val tradeStatus: String,//交易状态
    val tradeAmount: String,//交易金额
    val tradeType: String?,//交易类型
    val isSignFlag: String, //是否签名
    val tmercName: String?, //商户名字
    val tmercId: String?, //商户号
    val isAttenFlag: String?, //是否关注
    val branchName: String?, //机构名字
    val termphyNo: String?, //终端号
    val insuranceStatus: String?, //申报状态
    val useCouponAmt: String?,//优惠券金额
    val payAmt: String?,//实际支付金额
)
