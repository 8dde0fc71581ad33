/*
 * Wraps one non-null pmmerId string, which its comment calls the merchant id.
 */
package com.talnevel.bigpos.entity.response

data class UpLoadShopInfoResponse(
        val pmmerId:String//商户id
)
