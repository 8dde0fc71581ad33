/*
 * Holds seven non-null String values, so numeric-looking fields such as reachDays and reachAmounts
 * need parsing before use.
 */
package com.talnevel.bigpos.entity.response

data class ActivityInfoResponse(val termId: String,  val mercCash: String,
                                val cashStatus: String,
                                val notReachAmounts: String, val hasTerm: String,
                                val reachDays: String, val reachAmounts: String)
