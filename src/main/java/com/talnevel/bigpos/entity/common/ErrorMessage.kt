/*
 * Serializable pair of error code and content, carried in CommonResponse.message.
 */
package com.talnevel.bigpos.entity.common

import java.io.Serializable

data class ErrorMessage constructor(
        val code: String,
        val content: String
) : Serializable
