package com.talnevel.bigpos.entity.response

//解析银行卡照片返回的内容
data class BankImageResponse(val fileName: String, val savePath: String,
                             val data: BankImageDetail)
