/*
 * Builds and sends the branch-related server requests, one method per endpoint, each following the
 * same steps. The caller's data is wrapped in a CommonRequest with meta from Utils.getMeta, turned
 * into an ApiUtils call, and made into an observable bound to the shared lifecycleProvider. Next a
 * fresh SimpleDataResponseListener is created and passed to the caller's receiver lambda. The
 * listener is then wrapped in a UenRxObserverListener tagged with the method's name and handed to
 * HttpManager.doHttpDeal with the observable. No result is returned, so the configured listener is
 * the only way back to the caller.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.BranchActivityRequest
import com.talnevel.bigpos.entity.request.BranchTerminalBindRequest
import com.talnevel.bigpos.entity.request.MerchantBranchAddRequest
import com.talnevel.bigpos.entity.request.MerchantBranchInfoRequest
import com.talnevel.bigpos.entity.request.MerchantBranchStatRequest
import com.talnevel.bigpos.entity.request.MerchantBranchUpdateRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.response.BranchActivityResponse
import com.talnevel.bigpos.entity.response.BranchMerchantInfoResponse
import com.talnevel.bigpos.entity.response.MerchantBranchInfoResponse
import com.talnevel.bigpos.entity.response.MerchantBranchStatResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

/**
 * The nullable lifecycleProvider is the only state, set once and passed unchanged to every
 * HttpRxObservable.getObservable call, so all requests from one instance share the same lifecycle
 * binding.
 */
class BranchModel(private val lifecycleProvider: LifecycleProvider<*>?) : IBranchModel {

    /**
     * Posts a BranchActivityRequest and expects a CommonResponse whose payload is a list of
     * BranchActivityResponse.
     */
    override fun queryBranchActivity(data: BranchActivityRequest, response: SimpleDataResponseListener<CommonResponse<List<BranchActivityResponse>>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<BranchActivityRequest>(meta, data)
        val call = ApiUtils.api().queryBranchActivity(request)
        // The observable is created before the listener exists, but it reaches HttpManager only at
        // the last step, together with the listener.
        val observable = HttpRxObservable.getObservable(call, lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<List<BranchActivityResponse>>>()
        // The caller's lambda runs here on this thread, with the listener as receiver, so whatever
        // it sets on the listener is in place before the request is handed to HttpManager.
        response.invoke(listener)
        // The first argument is the method's own name, repeated as a literal in each method, so a
        // copied method must have this string changed too.
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("queryBranchActivity", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * The request type is MerchantBranchStatRequest while the endpoint is getMerchantBranchList;
     * the payload is a list of MerchantBranchStatResponse.
     */
    override fun getMerchantBranchList(data: MerchantBranchStatRequest, response: SimpleDataResponseListener<CommonResponse<List<MerchantBranchStatResponse>>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<MerchantBranchStatRequest>(meta, data)
        val call = ApiUtils.api().getMerchantBranchList(request)
        val observable = HttpRxObservable.getObservable(call, lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<List<MerchantBranchStatResponse>>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("getMerchantBranchList", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Takes an OnlyShopIdRequest and expects a single BranchMerchantInfoResponse, not a list.
     */
    override fun merchantInfo(data: OnlyShopIdRequest, response: SimpleDataResponseListener<CommonResponse<BranchMerchantInfoResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<OnlyShopIdRequest>(meta, data)
        val call = ApiUtils.api().merchantInfo(request)
        val observable = HttpRxObservable.getObservable(call, lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<BranchMerchantInfoResponse>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("merchantInfo", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * The payload type is Any, so the listener receives the CommonResponse with no typed data.
     */
    override fun branchAdd(data: MerchantBranchAddRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<MerchantBranchAddRequest>(meta, data)
        val call = ApiUtils.api().branchAdd(request)
        val observable = HttpRxObservable.getObservable(call, lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("branchAdd", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Works the same way as branchAdd, with an update request body and the branchUpdate endpoint,
     * and an untyped Any payload.
     */
    override fun branchUpdate(data: MerchantBranchUpdateRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<MerchantBranchUpdateRequest>(meta, data)
        val call = ApiUtils.api().branchUpdate(request)
        val observable = HttpRxObservable.getObservable(call, lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("branchUpdate", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Posts a MerchantBranchInfoRequest and expects one MerchantBranchInfoResponse.
     */
    override fun branchInfo(data: MerchantBranchInfoRequest, response: SimpleDataResponseListener<CommonResponse<MerchantBranchInfoResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<MerchantBranchInfoRequest>(meta, data)
        val call = ApiUtils.api().branchInfo(request)
        val observable = HttpRxObservable.getObservable(call, lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<MerchantBranchInfoResponse>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("branchInfo", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Sends a BranchTerminalBindRequest; as with add and update, the response payload is untyped.
     */
    override fun branchTerminalBind(data: BranchTerminalBindRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<BranchTerminalBindRequest>(meta, data)
        val call = ApiUtils.api().branchTerminalBind(request)
        val observable = HttpRxObservable.getObservable(call, lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("branchTerminalBind", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }
}
