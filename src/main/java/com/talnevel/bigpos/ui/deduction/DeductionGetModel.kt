/*
 * Sends a coupon-receive request: the caller's data is wrapped with request metadata into a
 * CommonRequest, turned into an observable tied to the given lifecycle provider, and dispatched
 * through HttpManager, with the outcome reported to callbacks the caller registers in a builder
 * block.
 */
package com.talnevel.bigpos.ui.deduction

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.DiscountGetRequest
import com.talnevel.bigpos.entity.response.DiscountGetResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

class DeductionGetModel(private val lifecycleProvider: LifecycleProvider<*>?) : IDeductionGetModel {
    override fun couponReceive(data: DiscountGetRequest, response: (SimpleDataResponseListener<CommonResponse<DiscountGetResponse>>.() -> Unit)) {
        val meta = Utils.getMeta("")
        val commonRequest = CommonRequest(meta, data)
        val observable = HttpRxObservable.getObservable(ApiUtils.api().couponReceive(commonRequest), lifecycleProvider)
        // The caller's block runs here, before dispatch, so its start, success and error handlers
        // exist before the request is sent.
        val listener = SimpleDataResponseListener<CommonResponse<DiscountGetResponse>>().apply { response() }
        val rxObserverListener = UenRxObserverListener<CommonResponse<DiscountGetResponse>>("couponReceive", listener)
        HttpManager.doHttpDeal(RetrofitRequest(rxObserverListener, observable))
    }
}
