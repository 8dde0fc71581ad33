package com.talnevel.bigpos.entity.request

/**
 * All fields are non-null Strings, so callers must supply every bank, branch and region value; an
 * unknown one has to be sent as some string rather than omitted. The comment on acctBnk describes
 * an account type code.
 */
data class AccountCardChangeRequest(

    val pmmerId: String,
    //开户行名称
    val acctName: String,
    //结算账号类型 2-对公账户 3-公务卡
    val acctBnk: String,
    //开户行账号
    val acctNo: String,
    //总行名称
    val bankCode: String,
    //分行名称
    val brnkName: String,
    //分行号
    val brnkCode: String,
    //省code
    val acctProvince: String,
    //省名称
    val acctProvinceName: String,
    //市名称
    val acctCityName: String,
    //区名称
    val acctCountyName: String,
    //行电话
    val acctPhone: String,
    //开户许可证路径
    val imgPath: String,
    val mercNo: String,
    val mercName: String

)
