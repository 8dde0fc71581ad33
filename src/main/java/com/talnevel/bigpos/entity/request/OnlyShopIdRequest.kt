/*
 * Immutable request body holding only a pmmerId, which may be null.
 */
package com.talnevel.bigpos.entity.request

data class OnlyShopIdRequest(
    val pmmerId: String?
)
