package com.talnevel.bigpos.entity.request

/**
 * Only a card number is carried here; it may be null.
 */
data class OCRBankNameRequest(
    var cardNo: String? //银行卡号
)
