/*
 * Holds bankName, bankNo and cardNumber as non-null Strings, and BankImageResponse nests it as its
 * data field.
 */
package com.talnevel.bigpos.entity.response

data class BankImageDetail(val bankName: String, val bankNo: String,
                           val cardNumber: String)
