/*
 * Pairs a parentBankNo with a bankName as one immutable value; neither may be null.
 */
package com.talnevel.bigpos.entity.request

data class BankBranchRequest(val parentBankNo:String,val bankName:String)
