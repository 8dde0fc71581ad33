/*
 * Holds one merchant category entry as a nullable name and code pair.
 */
package com.talnevel.bigpos.entity.response

data class UnionpayMccResponse(
        val mccName:String?,//mcc名称-String
        val mccCode:String?//mcc-String
)
