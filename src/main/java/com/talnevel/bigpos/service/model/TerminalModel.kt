/*
 * Sends terminal binding and terminal query calls through ApiUtils.api(). Each method wraps its
 * payload with the Utils.getMeta value in a CommonRequest and builds an Observable tied to the
 * constructor's lifecycleProvider. It then lets the caller's lambda configure a
 * SimpleDataResponseListener and hands a RetrofitRequest to HttpManager.doHttpDeal. Neither method
 * returns a value, so outcomes reach the caller only through the listener.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.BindingTerminalRequest
import com.talnevel.bigpos.entity.request.TerminalSelectRequest
import com.talnevel.bigpos.entity.response.TerminalQueryResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

import io.reactivex.Observable

class TerminalModel(private val lifecycleProvider: LifecycleProvider<*>?) : ITerminalModel {

    /**
     * The four strings are passed in this order to BindingTerminalRequest. Swapping two of them at
     * a call site still compiles but fills the wrong fields. The response type is Any, so no typed
     * data comes back.
     */
    override fun bindingTerminal(agentAccno: String, mercNo: String, termphyNo: String, cashbackWay: String, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val data = BindingTerminalRequest(agentAccno, mercNo, termphyNo, cashbackWay)
        val requestData = CommonRequest(meta, data)
        val observable: Observable<Any> = HttpRxObservable.getObservable<Any>(ApiUtils.api().bindingTerminal(requestData),
                lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        // The lambda configures the listener before doHttpDeal runs, so the callbacks are in place
        // when the request starts.
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("bindingTerminal", listener)
                , observable)
        HttpManager.doHttpDeal(request)
    }

    /**
     * The caller builds the TerminalSelectRequest, so every field it carries comes from the
     * caller; only the meta is added here before sending.
     */
    override fun queryTerminal(data: TerminalSelectRequest, response: SimpleDataResponseListener<CommonResponse<TerminalQueryResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val requestData = CommonRequest(meta, data)
        val observable: Observable<TerminalQueryResponse> = HttpRxObservable.getObservable<TerminalQueryResponse>(ApiUtils.api().queryTerminal(requestData),
                lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<TerminalQueryResponse>>()
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("queryTerminal", listener)
                , observable)
        HttpManager.doHttpDeal(request)
    }
}
