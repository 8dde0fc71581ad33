/*
 * Immutable request body holding a single imgPath, which Kotlin requires to be non-null.
 */
package com.talnevel.bigpos.entity.request

data class ReUploadImageInfoRequest(
    val imgPath: String
)
