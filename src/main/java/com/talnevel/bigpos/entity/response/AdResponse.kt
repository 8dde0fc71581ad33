/*
 * Wraps one adsUrl that may be null, so callers must check it.
 */
package com.talnevel.bigpos.entity.response

data class AdResponse(val adsUrl:String?)
