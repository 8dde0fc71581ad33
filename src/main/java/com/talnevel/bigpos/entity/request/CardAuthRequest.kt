/*
 * Holds five nullable strings, letting a caller omit any of them as null.
 */
package com.talnevel.bigpos.entity.request

data class CardAuthRequest(val userName:String?,val certNo:String?,
                                   val bankCard:String?,val phone:String?,val pmmerId:String?)
