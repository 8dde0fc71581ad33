package com.talnevel.bigpos.entity.response

/**
 * All fields except settleCycle are non-null, so code may read them directly; settleCycle must be
 * null-checked. sumAmt is a String, so totals need parsing before any arithmetic.
 */
data class MerchantsInfoResponse(
    val mercNo: String,               //	商户号
    val mercName: String,             //	商户名称
    val mercType: String,             //	商户性质(01:企业 02：商户 03：个体户 04:事业单位/社会组织)
    val lpIdNo: String,               //	法人证件号
    val scopBus: String,              // 经营范围
    val careshopName: String,             //	简称
    val acctName: String,             //	开户名称
    val acctBank: String,             //	开户行
    val acctNo: String,               //	开户账号
    val sumAmt: String,               //	累计交易金额
    val mccName: String,              //  经营类目名称
    val routeFlag: String,            //  路由标识
    val settleCycle: String?              //  结算周期
)
