/*
 * Sends three union-pay requests to the server: each method puts its payload and metadata from
 * Utils.getMeta into a CommonRequest, builds the matching ApiUtils.api() call bound to the
 * optional lifecycle provider, and hands both to HttpManager.doHttpDeal in a RetrofitRequest. The
 * caller's block is applied to a new SimpleDataResponseListener before the request is built. That
 * way, whatever it sets on the listener is in place before dispatch. No method returns a value;
 * results reach the caller only through that listener.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonBlankRequest
import com.talnevel.bigpos.entity.common.CommonPmmerIdRequest
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.RequestPage
import com.talnevel.bigpos.entity.request.ScanpayReportRequest
import com.talnevel.bigpos.entity.request.UnionpayMercInfoResponse
import com.talnevel.bigpos.entity.response.UnionpayMccResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

class UnionPayModel(private val lifecycleProvider: LifecycleProvider<*>?) : IUnionPayModel{

    /**
     * Fetches merchant info for the id-bearing request; the observer is labelled with the string
     * "attentionShop", as given.
     */
    override fun getUnionpayInfo(
        data: CommonPmmerIdRequest,
        response: SimpleDataResponseListener<CommonResponse<UnionpayMercInfoResponse>>.() -> Unit
    ) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<CommonPmmerIdRequest>(meta, data)
        // The listener is configured by the caller's block first, then wrapped in the observer
        // that HttpManager drives.
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("attentionShop", SimpleDataResponseListener<CommonResponse<UnionpayMercInfoResponse>>().also {
            response.invoke(it)
        }), HttpRxObservable.getObservable(ApiUtils.api().getMercInfo(request), lifecycleProvider))
        HttpManager.doHttpDeal(retrofitRequest)
    }

    override fun getUnionPayMcc(
        data: CommonBlankRequest,
        page: RequestPage,
        response: SimpleDataResponseListener<CommonResponse<List<UnionpayMccResponse>>>.() -> Unit
    ) {
        val meta = Utils.getMeta("")
        // Only this call passes a RequestPage, so the MCC list comes back one page per request.
        val request = CommonRequest<CommonBlankRequest>(meta, data,page)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("getUnionPayMcc", SimpleDataResponseListener<CommonResponse<List<UnionpayMccResponse>>>().also {
            response.invoke(it)
        }), HttpRxObservable.getObservable(ApiUtils.api().getYlShopMcc(request), lifecycleProvider))
        HttpManager.doHttpDeal(retrofitRequest)
    }


    /**
     * The response data is typed Any, so callers get the status envelope without a typed body.
     */
    override fun scanpayReport(
        data: ScanpayReportRequest,
        response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit
    ) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<ScanpayReportRequest>(meta, data)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("scanpayReport", SimpleDataResponseListener<CommonResponse<Any>>().also {
            response.invoke(it)
        }), HttpRxObservable.getObservable(ApiUtils.api().scanpayReport(request), lifecycleProvider))
        HttpManager.doHttpDeal(retrofitRequest)
    }
}
