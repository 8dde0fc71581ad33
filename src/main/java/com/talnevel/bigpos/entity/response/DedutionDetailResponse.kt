/*
 * Holds nullable mercNo and branchNo values, and only branchNo can be reassigned.
 */
package com.talnevel.bigpos.entity.response

data class DedutionDetailResponse(
            val mercNo: String?,
            var branchNo: String?
)
