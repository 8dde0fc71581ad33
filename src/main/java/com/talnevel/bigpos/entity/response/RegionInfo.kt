/*
 * Carries a response code, message and list of Region entries.
 */
package com.talnevel.bigpos.entity.response

data class RegionInfo(
        val rspCod: String,
        val rspMsg: String,
        val listCity: List<Region>)
