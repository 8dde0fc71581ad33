/*
 * Groups twelve strings as one request value, compared field by field and copyable as a data
 * class.
 */
package com.talnevel.bigpos.entity.request

data class ScanOpenRequest(
    val pmmerId: String?,
    val cityNo: String?,
    val cityName: String?,
    val acctCityName: String?,
    val countyId: String?,
    val countyName: String?,
    val shortName: String?,
    val acctCountyName: String?,
    val alipayIndustrid: String?,
    val weixinIndustrid: String?,
    val busAddress: String?,
    val acctPhone: String?
)
