/*
 * Holds one nullable mercNo, so an absent value arrives as null.
 */
package com.talnevel.bigpos.entity.response

data class OpenInsuranceResponse(val mercNo:String?)
