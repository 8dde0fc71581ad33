/*
 * Request body holding one nullable message log ID, so it can be built even when no ID is known.
 */
package com.talnevel.bigpos.entity.request

data class TimelyMessageDetailsRequest(
    val pushMessageLogId: String?//消息ID
)
