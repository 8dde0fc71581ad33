/*
 * Wraps a single nullable branchId, so the request may carry no ID.
 */
package com.talnevel.bigpos.entity.request

data class MerchantBranchInfoRequest(
    val branchId: String?
)
