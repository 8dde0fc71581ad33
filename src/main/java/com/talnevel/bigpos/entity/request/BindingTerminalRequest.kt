/*
 * Groups agentAccno, mercNo, termphyNo and cashbackWay as four required strings in one value.
 */
package com.talnevel.bigpos.entity.request

data class BindingTerminalRequest(val agentAccno:String,val mercNo:String, val termphyNo:String, val cashbackWay: String)
