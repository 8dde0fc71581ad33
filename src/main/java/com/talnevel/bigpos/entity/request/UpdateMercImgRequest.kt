package com.talnevel.bigpos.entity.request

import java.io.Serializable

/**
 *@Describe:更新商户影像参数实体类
 **/
data class UpdateMercImgRequest(
    val pmmerId: String, //上级编号
    val mercNo: String,//商户编号
    val mercName: String,//商户名称
    val lpName: String? = null,//法人姓名
    val lpIdNo: String? = null,//法人身份证号
    val lpIdDate: String? = null,//法人身份证截止日期
    val frontAddress: String? = null,//法人身份证正面照片
    val reverseAddress: String? = null,//法人身份证反面照片
    val imgStatus: String,//影像审核状态: 0,全部无过期 1，有过期 2，无全部 3，无身份证正反面 4，无手持身份影像 5，无银行卡正面
    val imgFlag: String,//3，无身份证正反面 0-否 1-是
    val handIdcaJsonAddress: String? = null//手持身份证照
) : Serializable {


    /**
     * These settlement fields are declared in the body, so the data class equals, hashCode,
     * toString and copy ignore them; copy() returns them as null. Java serialization still writes
     * them.
     */
    var bankCardAddress: String? = null//银行卡正面照片/人像页照片
    var acctName: String? = null  //开【结】户名
    var acctBnk: String? = null   //开【结】户银行编号
    var acctNo: String? = null   //开【结】户银行卡号
    /**
     * acctBnk and bankCode are separate fields with the same description, so set each one on its
     * own.
     */
    var bankCode: String? = null  //开【结】户银行编号.
    var brnkName: String? = null  //联行名称
    var brnkCode: String? = null  //联行编号
    var acctProvince: String? = null   //开【结】户省份编号
    var acctProvinceName: String? = null  //开【结】户省份名称
    var acctCityName: String? = null //开【结】户城市名称
    var acctCountyName: String? = null  //开【结】户县区名称
    var acctPhone: String? = null    //手机号

}
