/*
 * Holds one branch activity record whose fields are all nullable, so callers must handle absent
 * values; only reachDays is numeric, while the amounts and restDays stay strings.
 */
package com.talnevel.bigpos.entity.response

data class BranchActivityResponse(val branchName:String?,
                                  val branchNo:String?,
                                  val termphyNo:String?,
                                  val mercCash:String?,
                                  val reachAmount:String?,
                                  val reachDays:Int?,
                                  val restAmount:String?,
                                  val restDays:String?,
                                  val cashStatus:String?,
                                  val totalAmount:String?)
