/*
 * Wraps a single mercNo string, which is required and non-null.
 */
package com.talnevel.bigpos.entity.request

data class MercAndTypeRequest(
    val mercNo: String
)
