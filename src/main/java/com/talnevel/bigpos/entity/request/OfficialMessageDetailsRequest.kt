package com.talnevel.bigpos.entity.request

/**
 * The message id is nullable, so this body may carry no id.
 */
data class OfficialMessageDetailsRequest(
    val msgId: String?
)
