/*
 * Issues the merchant trade queries (today's and history trade lists, today's amount, activity
 * info and single trade details) and the attention-shop request through ApiUtils.api(). Each
 * method wraps its payload with the Utils.getMeta value in a CommonRequest, and the two list
 * queries also add a RequestPage. It turns the API call into an Observable tied to the
 * constructor's lifecycleProvider and lets the caller's lambda configure a fresh
 * SimpleDataResponseListener. Then it passes a RetrofitRequest to HttpManager.doHttpDeal. The only
 * shared state is lifecycleProvider, and results reach the caller through the listener rather than
 * a return value.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.RequestPage
import com.talnevel.bigpos.entity.request.DayAmountRequest
import com.talnevel.bigpos.entity.request.DayOrHistoryRequest
import com.talnevel.bigpos.entity.request.TradeDetailAttentionShopRequest
import com.talnevel.bigpos.entity.request.TradeDetailsRequest
import com.talnevel.bigpos.entity.response.ActivityInfoResponse
import com.talnevel.bigpos.entity.response.DayAmountResponse
import com.talnevel.bigpos.entity.response.TradeDetailsResponse
import com.talnevel.bigpos.entity.response.Trading
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

import io.reactivex.Observable

class TradeModel(private val lifecycleProvider: LifecycleProvider<*>?) : ITradeModel {

    /**
     * All six filter values go into DayOrHistoryRequest in this order. Only tradeType is nullable;
     * the other strings must be non-null.
     */
    override fun queryMerchantTodayTradeInfo(mercNo: String, serialNo: String, startAmount: String,
                                             endAmount: String, tradeType: String?, type: String,
                                             pageNumber: Int, response: SimpleDataResponseListener<CommonResponse<List<Trading>>>.() -> Unit) {
        val metaData = Utils.getMeta("")
        val requestData = DayOrHistoryRequest(mercNo, serialNo, startAmount, endAmount, tradeType, type)
        // Page size is fixed at 10 and is not a parameter, so callers choose only pageNumber. The
        // history query below uses the same fixed size.
        val requestPageData = RequestPage(pageNumber, 10)
        val param= CommonRequest(metaData, requestData, requestPageData)
        val observable: Observable<List<Trading>> = HttpRxObservable.getObservable<List<Trading>>(ApiUtils.api().queryMerchantTodayTradeInfo(param),
                lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<List<Trading>>>()
        // The lambda configures the listener before the request is dispatched, so its callbacks
        // exist when HttpManager starts the call.
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("queryMerchantTodayTradeInfo", listener)
                , observable)
        HttpManager.doHttpDeal(request)
    }

    override fun queryMerchantTodayTradeAmount(mercNo: String, response: SimpleDataResponseListener<CommonResponse<DayAmountResponse>>.() -> Unit) {
        val metaData = Utils.getMeta("")
        // The today-amount query sends only the merchant number, in a DayAmountRequest with no
        // RequestPage.
        val requestData = DayAmountRequest(mercNo)
        val param = CommonRequest(metaData, requestData)
        val observable: Observable<DayAmountResponse> = HttpRxObservable.getObservable<DayAmountResponse>(ApiUtils.api().queryMerchantTodayTradeAmount(param),
                lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<DayAmountResponse>>()
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("queryMerchantTodayTradeInfo", listener)
                , observable)
        HttpManager.doHttpDeal(request)
    }

    override fun queryActivityInfo(mercNo: String, response: SimpleDataResponseListener<CommonResponse<ActivityInfoResponse>>.() -> Unit) {
        val metaData = Utils.getMeta("")
        // Activity info reuses DayAmountRequest, so it sends the same body as the today-amount
        // query and differs only in the endpoint it calls.
        val requestData = DayAmountRequest(mercNo)
        val param = CommonRequest(metaData, requestData)
        val observable: Observable<ActivityInfoResponse> = HttpRxObservable.getObservable<ActivityInfoResponse>(ApiUtils.api().queryActivityInfo(param),
                lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<ActivityInfoResponse>>()
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("queryActivityInfo", listener)
                , observable)
        HttpManager.doHttpDeal(request)
    }


    /**
     * Takes the same parameters and builds the same request body and page as
     * queryMerchantTodayTradeInfo; only the endpoint differs. Changing the body in one method but
     * not the other makes the two queries send different shapes.
     */
    override fun queryMerchantHistoryTradeInfo(mercNo: String, serialNo: String, startAmount: String,
                                               endAmount: String, tradeType: String?, type: String,
                                               pageNumber: Int, response: SimpleDataResponseListener<CommonResponse<List<Trading>>>.() -> Unit) {
        val metaData = Utils.getMeta("")
        val requestData = DayOrHistoryRequest(mercNo, serialNo, startAmount, endAmount, tradeType, type)
        val requestPageData = RequestPage(pageNumber, 10)
        val param= CommonRequest(metaData, requestData, requestPageData)
        val observable: Observable<List<Trading>> = HttpRxObservable.getObservable<List<Trading>>(ApiUtils.api().queryMerchantHistoryTradeInfo(param),
                lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<List<Trading>>>()
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("queryMerchantHistoryTradeInfo", listener)
                , observable)
        HttpManager.doHttpDeal(request)
    }

    /**
     * logNo and type go into the request body, while flog only selects the endpoint and is never
     * sent. For example, flog 0 calls todayTradingDetails, whereas flog 1 or -1 both call
     * historyTradingDetails with the same param.
     */
    override fun tradeDetails(logNo: String, flog: Int, type: String?,
                              response: SimpleDataResponseListener<CommonResponse<TradeDetailsResponse>>.() -> Unit) {
        val metaData = Utils.getMeta("")
        val requestData = TradeDetailsRequest(logNo, type)
        val param= CommonRequest(metaData, requestData)
        // flog 0 queries today's trades, anything else the history
        val observable: Observable<TradeDetailsResponse> = if (flog == 0) {
            HttpRxObservable.getObservable<TradeDetailsResponse>(ApiUtils.api().todayTradingDetails(param),
                        lifecycleProvider)
        } else {
            // The type argument is inferred here from the declared
            // Observable<TradeDetailsResponse>, so both branches yield the same type.
            HttpRxObservable.getObservable(ApiUtils.api().historyTradingDetails(param),
                    lifecycleProvider)
        }
        val listener = SimpleDataResponseListener<CommonResponse<TradeDetailsResponse>>()
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("tradeDetails", listener)
                , observable)
        HttpManager.doHttpDeal(request)
    }

    /**
     * The caller supplies the TradeDetailAttentionShopRequest, and only the meta is added. The
     * observable's type is inferred as Observable<Any>, so the listener gets no typed payload.
     */
    override fun attentionShop(data: TradeDetailAttentionShopRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val metaData = Utils.getMeta("")
        val parentBean = CommonRequest(metaData, data)
        val observable = HttpRxObservable.getObservable<Any>(ApiUtils.api().attentionShop(parentBean),
                lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("attentionShop", listener)
                , observable)
        HttpManager.doHttpDeal(request)
    }
}
