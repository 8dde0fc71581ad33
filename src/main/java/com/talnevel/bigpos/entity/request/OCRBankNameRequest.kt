/*
 * Request body whose bankCardNumber Moshi writes and reads under the JSON key "cardNo".
 */
package com.talnevel.bigpos.entity.request

import com.squareup.moshi.Json

data class OCRBankNameRequest(
    @field:Json(name = "cardNo") var bankCardNumber: String? //银行卡号
)
