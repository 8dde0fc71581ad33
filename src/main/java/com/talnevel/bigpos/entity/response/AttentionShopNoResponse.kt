/*
 * Holds shopNoId, shopNoName and convenienceFlg, each a nullable String that needs null checks.
 */
package com.talnevel.bigpos.entity.response

data class AttentionShopNoResponse(val shopNoId: String?, val shopNoName: String?,
                                   val convenienceFlg: String?)
