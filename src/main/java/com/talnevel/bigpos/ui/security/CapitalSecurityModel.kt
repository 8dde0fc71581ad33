/*
 * Sends three insurance requests: switching insurance on, switching it off, and fetching a status
 * record. Each method wraps its payload and metadata from Utils.getMeta in a CommonRequest. It
 * then turns the matching ApiUtils.api() call into an observable bound to the stored lifecycle
 * provider. Next it lets the caller configure a fresh SimpleDataResponseListener through its
 * receiver block, and finally hands the listener and observable to HttpManager.doHttpDeal.
 */
package com.talnevel.bigpos.ui.security

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.MercAndTypeRequest
import com.talnevel.bigpos.entity.response.InsuranceV2Response
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

/**
 * The lifecycle provider, which may be null, is passed to every observable this model builds.
 */
class CapitalSecurityModel(private val lifecycleProvider: LifecycleProvider<*>?) : ICapitalSecurityModel{

    override fun openInsurance(data: OpenInsuranceResponse, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val commonRequest = CommonRequest<OpenInsuranceResponse>(meta, data)
        val observable = HttpRxObservable.getObservable<Any>(ApiUtils.api()
                .openInsurance(commonRequest), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        // The caller's block runs on the listener before the request reaches HttpManager, so its
        // callbacks are already set when the request is dispatched; each method passes its own
        // name as the first argument to UenRxObserverListener.
        response(listener)
        HttpManager.doHttpDeal(RetrofitRequest(UenRxObserverListener("openInsurance", listener), observable))
    }

    override fun offInsurance(data: OpenInsuranceResponse, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val commonRequest = CommonRequest<OpenInsuranceResponse>(meta, data)
        val observable = HttpRxObservable.getObservable<Any>(ApiUtils.api()
                .offInsurance(commonRequest), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        response(listener)
        HttpManager.doHttpDeal(RetrofitRequest(UenRxObserverListener("offInsurance", listener), observable))
    }

    /**
     * Sends a MercAndTypeRequest and, unlike the other two methods, expects a typed
     * InsuranceV2Response inside the CommonResponse.
     */
    override fun userDerialSts(mercNo: MercAndTypeRequest, response: SimpleDataResponseListener<CommonResponse<InsuranceV2Response>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val commonRequest = CommonRequest<MercAndTypeRequest>(meta, mercNo)
        val observable = HttpRxObservable.getObservable<InsuranceV2Response>(ApiUtils.api()
                .userDerialSts(commonRequest), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<InsuranceV2Response>>()
        response(listener)
        HttpManager.doHttpDeal(RetrofitRequest(UenRxObserverListener("userDerialSts", listener), observable))
    }

}
