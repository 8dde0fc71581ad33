/*
 * Carries a single non-null string, userDerailSts, as its only field.
 */
package com.talnevel.bigpos.entity.response

data class InsuranceV2Response(val userDerailSts: String)
