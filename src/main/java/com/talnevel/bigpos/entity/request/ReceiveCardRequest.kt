package com.talnevel.bigpos.entity.request

/**
 * All fields are non-null Strings, so every value must be supplied when constructing; the comments
 * mark the account-location names.
 */
data class ReceiveCardRequest(
        val pmmerId: String,
        val acctName: String,
        val acctBnk: String,
        val acctNo: String,
        val bankCode: String,
        val brnkName: String,
        val brnkCode: String,
        val acctProvince: String,
        //开户省
        val acctProvinceName: String,
        //开户地市
        val acctCityName: String,
        //开户区县
        val acctCountyName: String,
        val acctPhone: String,
        val bankCardPicPath: String
)
