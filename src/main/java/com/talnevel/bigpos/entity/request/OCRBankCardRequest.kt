package com.talnevel.bigpos.entity.request

/**
 * OCR request body; type, file and cardNo are mutable, and file and cardNo may be null.
 */
data class OCRBankCardRequest(
    var type: Int, //类型
    var file: String?, //附件
    var cardNo: String? //银行卡号
)
