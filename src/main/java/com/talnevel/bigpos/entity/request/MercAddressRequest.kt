/*
 * Bundles pmmerId, the merchant and shop names, owAddress, and province, city and county names
 * with their IDs; every field is required.
 */
package com.talnevel.bigpos.entity.request

data class MercAddressRequest(
    val pmmerId: String,
    val mercName: String,
    val shopName: String,
    val owAddress: String,
    val provinceId: String,
    val provinceName: String,
    val cityName: String,
    val cityNo: String,
    val countyName: String,
    val countyId: String
)
