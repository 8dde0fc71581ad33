/*
 * Immutable record of pmmerId, mercNo, province name and city name, none nullable.
 */
package com.talnevel.bigpos.entity.response

data class LocalResponse(
        val pmmerId:String,
        val mercNo: String,
        val provinceName:String,
        val cityName:String)
