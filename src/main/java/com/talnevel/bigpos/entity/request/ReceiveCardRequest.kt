/*
 * Holds a bank card and its holder's details as one immutable value. Moshi writes each property
 * under the short key in its @field:Json, so authBankCardNum goes out as acctNo. All thirteen
 * fields are non-null strings, so each must be given.
 */
package com.talnevel.bigpos.entity.request

import com.squareup.moshi.Json

data class ReceiveCardRequest(
        val pmmerId: String,
        @field:Json(name = "acctName") val accountAuthName: String,
        @field:Json(name = "acctBnk") val authBankName: String,
        @field:Json(name = "acctNo") val authBankCardNum: String,
        @field:Json(name = "bankCode") val authBankNo: String,
        @field:Json(name = "brnkName") val bankBranchName: String,
        @field:Json(name = "brnkCode") val bankBranchCode: String,
        @field:Json(name = "acctProvince") val provinceCode: String,
        //开户省
        @field:Json(name = "acctProvinceName") val province: String,
        //开户地市
        @field:Json(name = "acctCityName") val city: String,
        //开户区县
        @field:Json(name = "acctCountyName") val county: String,
        @field:Json(name = "acctPhone") val authBankPhone: String,
        @field:Json(name = "bankCardPicPath") val bankImageUrl: String
)
