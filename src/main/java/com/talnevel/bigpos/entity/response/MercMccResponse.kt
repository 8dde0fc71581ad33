/*
 * Pairs a pmmerId with an mcc id and name, each of which may be null.
 */
package com.talnevel.bigpos.entity.response

data class MercMccResponse(
        val pmmerId: String?,
        val mccId: String?,
        val mccName: String?)
