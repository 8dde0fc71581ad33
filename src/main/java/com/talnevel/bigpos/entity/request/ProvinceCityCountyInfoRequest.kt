/*
 * Immutable request body pairing a type string with a provinceCityName; Kotlin requires both to be
 * non-null.
 */
package com.talnevel.bigpos.entity.request

data class ProvinceCityCountyInfoRequest(
    val type: String,
    val provinceCityName: String
)
