package com.talnevel.bigpos.entity.request

/**
 * 银联扫码开通提交 (yinLian/mercScan/scanpayReport)：前两步选定的地区、邮箱、银联分类码，加上提交页填写的商户简称和经营地址
 */
data class ScanpayReportRequest(
    val pmmerId: String?,
    val provinceName: String?,
    val provinceCode: String?,
    val cityName: String?,
    val cityCode: String?,
    val countyName: String?,
    val countyCode: String?,
    val email: String?,
    val yinLianCategoryId: String?,
    val shortName: String?,
    val busAddress: String?
)
