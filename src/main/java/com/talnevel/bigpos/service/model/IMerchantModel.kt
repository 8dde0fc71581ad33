/*
 * Declares merchant calls: reading and saving MCC data, saving route flags, merchant lookups and
 * paged queries, and following or unfollowing merchants. Results arrive through a
 * SimpleDataResponseListener on a CommonResponse. Every method except getScanMcc sets the listener
 * up with a receiver lambda, and getScanMcc takes the listener as an ordinary parameter.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.JoinCollectAttention
import com.talnevel.bigpos.entity.request.MccRequest
import com.talnevel.bigpos.entity.request.MerchantQuery
import com.talnevel.bigpos.entity.response.AttentionShopNoResponse
import com.talnevel.bigpos.entity.response.ChooseStyleParentList
import com.talnevel.bigpos.entity.response.MccResponse
import com.talnevel.bigpos.entity.response.MercMccResponse
import com.talnevel.bigpos.entity.response.MerchantList
import com.talnevel.bigpos.entity.response.MerchantNo
import com.talnevel.bigpos.entity.response.MerchantsInfoResponse
import com.talnevel.bigpos.entity.response.SaveMercRouteFlagRespose

interface IMerchantModel {
    /**
     * changeAttention, joinCollectAttention and cancelCollectionAttention all take the same
     * JoinCollectAttention request, so the method chosen, not the payload type, decides which
     * action is meant.
     */
    fun changeAttention(data: JoinCollectAttention,
                        response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun getMccData(response: SimpleDataResponseListener<CommonResponse<ChooseStyleParentList>>.() -> Unit)

    /**
     * This is a plain function-type callback, so callers reach the listener as it, not as this.
     */
    fun getScanMcc(data: MccRequest, response: (SimpleDataResponseListener<CommonResponse<MccResponse>>) -> Unit)

    fun joinCollectAttention(data: JoinCollectAttention, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun merchantCollection(mercNo: String, response: SimpleDataResponseListener<CommonResponse<MerchantNo>>.() -> Unit)

    /**
     * pageNumber sits apart from the MerchantQuery filters, so the caller passes the next number
     * to fetch each further page.
     */
    fun merchantQuery(mercNo: String, param: MerchantQuery, pageNumber: Int,
                      response: SimpleDataResponseListener<CommonResponse<MerchantList>>.() -> Unit)

    fun queryAttentionShopNo(mecNo: String,
                             response: SimpleDataResponseListener<CommonResponse<AttentionShopNoResponse>>.() -> Unit)

    /**
     * The argument is typed MercMccResponse as it stands, and the result carries no typed payload.
     */
    fun saveMercMcc(data: MercMccResponse, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun saveMercRouteFlag(data: SaveMercRouteFlagRespose, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)
    fun merchantsInfo(mercNo: String,
                      response: SimpleDataResponseListener<CommonResponse<MerchantsInfoResponse>>.() -> Unit)

    fun cancelCollectionAttention(data: JoinCollectAttention, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)
}
