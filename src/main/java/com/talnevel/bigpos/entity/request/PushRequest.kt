/*
 * Immutable request body holding a single userName, which Kotlin requires to be non-null.
 */
package com.talnevel.bigpos.entity.request

data class PushRequest(
    val userName: String
)
