package com.talnevel.bigpos.entity.request

/**
 *      付款设置
 */

data class MercInfoRequest(

        val pmmerId: String,
        /**
     * 开户行姓名
     */
    val acctName: String,
    /**
     * 开户行名称：XXXX银行/信用社
     */
    val acctBnk: String,
    /**
     * 开户行卡号
     */
    val acctNo: String,
    /**
     * 结算人
     */
    val mercPer: String,
    /**
     * 开户行ID
     */
    val bankCode: String,
    /**
     * 开户支行名称
     */
    val brnkName: String,
    /**
     * 开户支行ID
     */
    val brnkCode: String,
    /**
     * 开户行地址-省
     */
    val acctProvince: String,
    /**
     * 开户行地址-省
     */
    val acctProvinceName: String,
    /**
     * 开户行地址-市
     */
    val acctCityName: String,
    /**
     * 开户行地址-区/县
     */
    val acctCountyName: String,
    /**
     * 预留手机号
     */
    val acctPhone: String

)
