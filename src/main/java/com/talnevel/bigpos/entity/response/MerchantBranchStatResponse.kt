/*
 * Holds a short branch summary: its name, identifiers, review status and branch status.
 */
package com.talnevel.bigpos.entity.response

data class MerchantBranchStatResponse(
        val branchName: String?,
        val checkStatus: String?,
        val branchId: String?,
        val branchNo: String?,
        val branchStatus: String?
)
