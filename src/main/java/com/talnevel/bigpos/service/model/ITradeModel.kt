/*
 * Declares trade calls for a merchant: following a shop, reading activity info, reading today's
 * total, paged lists of today's and historical trades, and one trade's details. Each method ends
 * with a receiver lambda that configures a SimpleDataResponseListener for the CommonResponse it
 * expects.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.TradeDetailAttentionShopRequest
import com.talnevel.bigpos.entity.response.ActivityInfoResponse
import com.talnevel.bigpos.entity.response.DayAmountResponse
import com.talnevel.bigpos.entity.response.TradeDetailsResponse
import com.talnevel.bigpos.entity.response.Trading

interface ITradeModel {
    fun attentionShop(data: TradeDetailAttentionShopRequest,
                      response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun queryActivityInfo(mercNo: String,
                          response: SimpleDataResponseListener<CommonResponse<ActivityInfoResponse>>.() -> Unit)

    /**
     * The history and today queries take identical filters. tradeType is nullable, while the
     * amount bounds are required strings.
     */
    fun queryMerchantHistoryTradeInfo(mercNo: String, serialNo: String, startAmount: String, endAmount: String,
                                      tradeType: String?, type: String, pageNumber: Int,
                                      response: SimpleDataResponseListener<CommonResponse<List<Trading>>>.() -> Unit)

    fun queryMerchantTodayTradeAmount(mercNo: String, response: SimpleDataResponseListener<CommonResponse<DayAmountResponse>>.() -> Unit)

    fun queryMerchantTodayTradeInfo(mercNo: String, serialNo: String, startAmount: String, endAmount: String,
                                    tradeType: String?, type: String, pageNumber: Int,
                                    response: SimpleDataResponseListener<CommonResponse<List<Trading>>>.() -> Unit)

    /**
     * flog defaults to 0 but comes before type and response, so a caller who omits it must pass
     * type by name, e.g. tradeDetails(logNo, type = t) { }. Implementations inherit this default
     * and cannot declare their own.
     */
    fun tradeDetails(logNo: String, flog: Int = 0, type: String?,
                     response: SimpleDataResponseListener<CommonResponse<TradeDetailsResponse>>.() -> Unit)
}
