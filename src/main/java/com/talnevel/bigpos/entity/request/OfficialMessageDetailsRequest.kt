/*
 * Request body whose messageLogId Moshi writes and reads under the JSON key "msgId"; it may be
 * null.
 */
package com.talnevel.bigpos.entity.request

import com.squareup.moshi.Json

data class OfficialMessageDetailsRequest(
    @field:Json(name = "msgId") val messageLogId: String?
)
