/*
 * Pairs smsCode with regAccno, using the same key names as RegisterAccountRequest.
 */
package com.talnevel.bigpos.entity.request

data class RegisterCodeVerifyRequest(
        val smsCode: String,
        val regAccno: String
)
