/*
 * Reads and reports a merchant's location through the same request steps as the other models. Each
 * method wraps its payload with Utils.getMeta metadata and builds a lifecycle-bound observable
 * from the ApiUtils endpoint. It then lets the caller set up a listener and dispatches the request
 * through HttpManager. getLastLocal yields a LocalResponse, while updateLocal's result is typed
 * Any.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.LocalRequest
import com.talnevel.bigpos.entity.request.ShopLocalRequest
import com.talnevel.bigpos.entity.response.LocalResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

/**
 * A null lifecycleProvider is accepted and passed through to both observables.
 */
class LocalModel(private val lifecycleProvider: LifecycleProvider<*>?): ILocalModel {
    //获取商户最后一次上报的地址信息
    override fun getLastLocal(data: ShopLocalRequest, response: SimpleDataResponseListener<CommonResponse<LocalResponse>>.() -> Unit) {
        val commonRequest= CommonRequest(Utils.getMeta(""), data)
        val httpRxObservable = HttpRxObservable.getObservable( ApiUtils.api().getLastLocal(commonRequest), lifecycleProvider )
        val responseListener = SimpleDataResponseListener<CommonResponse<LocalResponse>>()
        // The caller's handlers must be attached here, before doHttpDeal sends the request.
        response(responseListener)
        val rxObserverListener = UenRxObserverListener("getLastLocal", responseListener)
        HttpManager.doHttpDeal(RetrofitRequest(rxObserverListener, httpRxObservable))
    }

    //商户上报地址信息
    override fun updateLocal(data: LocalRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val commonRequest= CommonRequest(Utils.getMeta(""), data)
        val httpRxObservable = HttpRxObservable.getObservable( ApiUtils.api().updateLocal(commonRequest), lifecycleProvider )
        val responseListener = SimpleDataResponseListener<CommonResponse<Any>>()
        response(responseListener)
        // The label names the call and matches the method, as getLastLocal's label does.
        val rxObserverListener = UenRxObserverListener("updateLocal", responseListener)
        HttpManager.doHttpDeal(RetrofitRequest(rxObserverListener, httpRxObservable))
    }
}
