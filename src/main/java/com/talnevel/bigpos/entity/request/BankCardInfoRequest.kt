/*
 * Carries a pmmerId and an imgPath together as one immutable value; both are required.
 */
package com.talnevel.bigpos.entity.request

data class BankCardInfoRequest(val pmmerId:String,val imgPath:String)
