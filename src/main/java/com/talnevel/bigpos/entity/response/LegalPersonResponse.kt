/*
 * Holds two non-null strings, lpName and lpIdNo, with data-class equality.
 */
package com.talnevel.bigpos.entity.response

data class LegalPersonResponse(val lpName: String,
                               val lpIdNo: String)
