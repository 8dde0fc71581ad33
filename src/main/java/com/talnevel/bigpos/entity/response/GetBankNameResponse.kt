/*
 * Pairs a response code and message with a list of BankResponse entries.
 */
package com.talnevel.bigpos.entity.response

data class GetBankNameResponse(val rspCod: String, val rspMsg: String,val list:List<BankResponse>)
