/*
 * Pairs regAccno with regPasswd; both are required, non-null strings.
 */
package com.talnevel.bigpos.entity.request

data class LoginRequest(
    val regAccno: String,
    val regPasswd: String
)
