package com.talnevel.bigpos.entity.request

/**
 * All four fields are non-null, so each must be supplied at construction.
 */
data class LocalRequest(
    val pmmerId: String,
    val mercNo: String,
    val provinceName: String,
    val cityName: String

)
