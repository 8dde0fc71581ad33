/*
 * Carries a single pmmerId, which may be null, as its only field.
 */
package com.talnevel.bigpos.entity.request

data class LegalPersonRequest(
    val pmmerId: String?
)
