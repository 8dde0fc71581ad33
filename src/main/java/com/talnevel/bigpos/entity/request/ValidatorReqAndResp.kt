/*
 * Pairs a type string with a phone number; data-class equality and copy cover both fields.
 */
package com.talnevel.bigpos.entity.request

data class ValidatorReqAndResp(
    val type: String,
    val phone: String
)
