/*
 * Gathers merchant, legal-person, account, shop address, province/city/county and ID-image fields
 * for a shop-info upload; all are nullable, so any may be omitted. Province and county carry Id
 * codes, while city carries cityNo.
 */
package com.talnevel.bigpos.entity.request

data class UpLoadShopInfoRequest(
    val mercName: String?,
    val lpName: String?,
    val lpIdNo: String?,
    val acctNo: String?,
    val regUserNo: String?,
    val shopName: String?,
    val owAddress: String?,
    val provinceId: String?,
    val provinceName: String?,
    val cityNo: String?,
    val cityName: String?,
    val countyId: String?,
    val countyName: String?,
    val type: String?,
    val lpIdDate: String?,
    val frontAddress: String?,
    val reverseAddress: String?,
    val handIdcaJsonAddress: String?
)
