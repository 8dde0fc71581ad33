/*
 * Immutable request with one required odSign value: it has no default and cannot be null.
 */
package com.talnevel.bigpos.entity.request

data class TimelyMessageRequest(
    val odSign: String//收藏商户的ID
)
