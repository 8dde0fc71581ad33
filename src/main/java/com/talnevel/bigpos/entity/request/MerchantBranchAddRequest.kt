/*
 * Holds a branch's name, phone, address and region codes with names, plus creator and updater
 * fields, as non-null Strings in an immutable data class.
 */
package com.talnevel.bigpos.entity.request

data class MerchantBranchAddRequest(
    val branchName: String,
    val branchPhone: String,
    val branchAddress: String,
    val branchPer: String,
    val udpateUser: String,
    val pmmerId: String,
    val createUser: String,
    val provinceId: String,
    val provinceName:String,
    val cityNo:String,
    val cityName: String,
    val countyId:String,
    val countyName:String,
    val owAddress: String
)
