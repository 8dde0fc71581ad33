/*
 * Immutable request for a branch's identity, contact, location and user fields; all fifteen are
 * non-null Strings, so callers must supply every one.
 */
package com.talnevel.bigpos.entity.request

data class MerchantBranchUpdateRequest(
    val branchId: String,
    val branchName: String,
    val branchPhone: String,
    val branchAddress: String,
    val branchPer: String,
    val udpateUser: String,
    val pmmerId: String,
    val createUser: String,
    val provinceId: String,
    val provinceName: String,
    val cityNo: String,
    val cityName: String,
    val countyId: String,
    val countyName: String,
    val owAddress: String
)
