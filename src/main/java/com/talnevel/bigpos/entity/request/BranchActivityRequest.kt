/*
 * Wraps a single required mercNo string as an immutable data class.
 */
package com.talnevel.bigpos.entity.request

data class BranchActivityRequest(
    val mercNo:String
)
