/*
 * Keeps originPasswd, regPasswd and regAccno together as three required strings in one value.
 */
package com.talnevel.bigpos.entity.request

data class ChangePasswordRequest(
        val originPasswd: String,
        val regPasswd: String,
        val regAccno: String
)
