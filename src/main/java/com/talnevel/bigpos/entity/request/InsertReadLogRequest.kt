package com.talnevel.bigpos.entity.request

/**
 * Pairs a message id with a user id; both are required.
 */
data class InsertReadLogRequest(
        val msgId: String,//消息id
        val userId: String//用户id
)
