/*
 * Immutable request body pairing an odName with a userId; Kotlin requires both to be non-null.
 */
package com.talnevel.bigpos.entity.request

data class OfficialMessageRequest(
    val odName: String,
    val userId: String
)
