/*
 * Moshi serializes messageLogId under the JSON key msgId, while userId keeps its own name.
 */
package com.talnevel.bigpos.entity.request

import com.squareup.moshi.Json

data class InsertReadLogRequest(
        @field:Json(name = "msgId") val messageLogId: String,//消息id
        val userId: String//用户id
)
