/*
 * Holds insurance detail fields as eight nullable strings.
 */
package com.talnevel.bigpos.entity.response

/**
 * Amounts, fees and times stay unparsed text, and any of them may be null, so callers must check
 * before converting.
 */
data class InsuranceDetailsResponse(val tradeAmount: String?,
                                    val insurancePaytime: String?,
                                    val insuranceNo: String?,
                                    val insuranceFee: String?,
                                    val insurancePaid: String?,
                                    val insuranceStarttime: String?,
                                    val insuranceEndtime: String?,
                                    val repayDay: String?)
