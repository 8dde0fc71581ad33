/*
 * Carries the summed remaining deductible amount as a single string field.
 */
package com.talnevel.bigpos.entity.response

data class DeductionRestSumResponse (
    val sumRestAmt: String //可抵扣金额
)
