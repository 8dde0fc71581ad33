/*
 * Holds cardType, bankCard and bankName for one card record, none nullable.
 */
package com.talnevel.bigpos.entity.response

data class CardRecordResponse(
        val cardType: String,
        val bankCard: String,
        val bankName: String
)
