/*
 * Bundles three required strings sent together: smsCode, regPasswd and regAccno.
 */
package com.talnevel.bigpos.entity.request

data class ForgetPwdRequest(
    val smsCode: String,
    val regPasswd: String,
    val regAccno: String
)
