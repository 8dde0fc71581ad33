/*
 * Moshi writes and reads shopId under the key mercNo; all four fields are non-null strings.
 */
package com.talnevel.bigpos.entity.request

import com.squareup.moshi.Json

data class LocalRequest(
    val pmmerId: String,
    @field:Json(name = "mercNo") val shopId: String,
    val provinceName: String,
    val cityName: String

)
