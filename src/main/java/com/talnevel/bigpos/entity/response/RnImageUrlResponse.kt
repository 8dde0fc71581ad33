/*
 * Wraps a single pmmerId string, declared non-null, returned in a response.
 */
package com.talnevel.bigpos.entity.response

data class RnImageUrlResponse(
        val pmmerId:String
)
