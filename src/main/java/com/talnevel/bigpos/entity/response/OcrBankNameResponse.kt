/*
 * Holds a bank code and bank name pair as non-null strings.
 */
package com.talnevel.bigpos.entity.response

/**
 * Being a data class, equality compares both bankCode and bankName.
 */
data class OcrBankNameResponse(
    val bankCode: String,          //银行行号
    val bankName: String,         //银行名称
)
