/*
 * Declares region lookups: child regions of a parent code, address lists by code and type,
 * province, city and county details by name, and UnionPay province lists. All of them answer
 * through a receiver-lambda listener on a CommonResponse.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.Address
import com.talnevel.bigpos.entity.response.ProvinceCityCountyResponse
import com.talnevel.bigpos.entity.response.RegionInfo
import com.talnevel.bigpos.entity.response.UnionPayProvinceResponse

interface IRegionModel {
    fun getRegion(parentCode: String, response: SimpleDataResponseListener<CommonResponse<RegionInfo>>.() -> Unit)

    fun getAddress(code: String, type: String,
                   response: SimpleDataResponseListener<CommonResponse<List<Address>>>.() -> Unit)

    /**
     * getProvinceCityCountyInfo and getAddressInfo have the same parameters and result type, so
     * the compiler cannot catch a call to the wrong one.
     */
    fun getProvinceCityCountyInfo(type: String, provinceCityName: String,
                                  response: SimpleDataResponseListener<CommonResponse<ProvinceCityCountyResponse>>.() -> Unit)

    fun getAddressInfo(type: String, provinceCityName: String,
                       response: SimpleDataResponseListener<CommonResponse<ProvinceCityCountyResponse>>.() -> Unit)

    fun getUnionAdress(code: String, type: String,
                       response: SimpleDataResponseListener<CommonResponse<List<UnionPayProvinceResponse>>>.() -> Unit)
}
