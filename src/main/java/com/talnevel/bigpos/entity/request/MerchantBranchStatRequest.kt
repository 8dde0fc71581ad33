/*
 * Immutable request body whose only field is the non-null pmmerId string.
 */
package com.talnevel.bigpos.entity.request

data class MerchantBranchStatRequest(
    val pmmerId: String
)
