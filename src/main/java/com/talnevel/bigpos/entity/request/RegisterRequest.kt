/*
 * Has RegisterAccountRequest's fields without smsCode; all three are required non-null strings.
 */
package com.talnevel.bigpos.entity.request

data class RegisterRequest(
        val regAccno: String,
        val regPasswd: String,
        val agentAccno: String
        )
