/*
 * Holds four nullable strings, so a caller may leave any field null.
 */
package com.talnevel.bigpos.entity.request

data class BranchTerminalBindRequest(val pmmerId:String?,val termphyNo:String?,
                                     val udpateUser:String?,val branchId:String?)
