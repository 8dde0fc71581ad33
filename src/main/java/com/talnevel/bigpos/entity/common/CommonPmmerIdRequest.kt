/*
 * Request body that carries a single pmmerId, which may be null.
 */
package com.talnevel.bigpos.entity.common

data class CommonPmmerIdRequest(
        val pmmerId: String?
)
