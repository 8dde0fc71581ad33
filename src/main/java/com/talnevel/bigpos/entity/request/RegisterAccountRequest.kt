/*
 * Has RegisterRequest's three fields plus smsCode, all non-null strings that keep their property
 * names as keys.
 */
package com.talnevel.bigpos.entity.request

data class RegisterAccountRequest(
        val regAccno: String,
        val regPasswd: String,
        val agentAccno: String,
        val smsCode: String
)
