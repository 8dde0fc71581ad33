/*
 * Holds one merchant branch's full record: contact details, location by province, city and county,
 * review status and remarks, and creation and update audit fields.
 */
package com.talnevel.bigpos.entity.response

/**
 * Every field is a nullable String, times and statuses included, so callers must null-check and
 * parse them themselves.
 */
data class MerchantBranchInfoResponse(
    val branchName: String?,
    val branchPhone: String?,
    val branchAddress: String?,
    val branchPer: String?,
    val udpateUser: String?,
    val pmmerId: String?,
    val createUser: String?,
    val provinceId: String?,
    val provinceName: String?,
    val cityNo: String?,
    val cityName: String?,
    val countyId: String?,
    val countyName: String?,
    val owAddress: String?,
    val termphyNo: String?,
    val checkStatus: String?,
    val branchId: String?,
    val branchNo: String?,
    val branchStatus: String?,
    val updateTime: String?,
    val createTime: String?,
    val checkRemark: String?,
    val checkUser: String?,
    val checkTime: String?
)
