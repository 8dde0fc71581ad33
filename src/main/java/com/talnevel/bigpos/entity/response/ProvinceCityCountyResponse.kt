/*
 * Wraps a non-null list of ProvinceCityCountyInfoResponse region entries.
 */
package com.talnevel.bigpos.entity.response

data class ProvinceCityCountyResponse (
    val provinceCityCountyInfo:List<ProvinceCityCountyInfoResponse>
        )
