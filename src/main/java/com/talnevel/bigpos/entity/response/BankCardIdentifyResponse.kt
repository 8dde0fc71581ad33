package com.talnevel.bigpos.entity.response

//识别银行卡返回数据详情
data class BankCardIdentifyResponse(val bankName: String,
                                    val bankNo: String, val cardNumber: String)
