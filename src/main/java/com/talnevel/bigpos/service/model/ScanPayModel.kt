/*
 * Wraps four scan-pay endpoints of ApiUtils.api() behind IScanPayModel: the open-status check, the
 * open-pay-status check, shop info and the open request. Every method follows the same sequence.
 * It wraps a payload, together with the value from Utils.getMeta, in a CommonRequest. It turns the
 * API call into an Observable tied to the constructor's lifecycleProvider. It creates a
 * SimpleDataResponseListener and lets the caller's lambda configure it. Then it hands a
 * RetrofitRequest holding both to HttpManager.doHttpDeal. The methods return nothing, so results
 * reach the caller only through that listener.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.request.ScanGetShopInfoRequest
import com.talnevel.bigpos.entity.request.ScanGetShopOpenStatusRequest
import com.talnevel.bigpos.entity.request.ScanOpenRequest
import com.talnevel.bigpos.entity.response.ScanGetShopInfoResponse
import com.talnevel.bigpos.entity.response.ScanOpenPayStatusResponse
import com.talnevel.bigpos.entity.response.ScanOpenStatusResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

import io.reactivex.Observable

@Suppress("UNCHECKED_CAST")
class ScanPayModel(private val lifecycleProvider: LifecycleProvider<*>?) : IScanPayModel {

    /**
     * merNo is the only caller input and goes into ScanGetShopOpenStatusRequest. The typed result
     * arrives through the listener that the lambda sets up.
     */
    override fun getShopScanOpenStatus(merNo: String, response: SimpleDataResponseListener<CommonResponse<ScanOpenStatusResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val data = ScanGetShopOpenStatusRequest(merNo)
        val requestData = CommonRequest(meta, data)
        val observable: Observable<ScanOpenStatusResponse> = HttpRxObservable.getObservable<ScanOpenStatusResponse>(ApiUtils.api().isOpenScan(requestData), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<ScanOpenStatusResponse>>()
        // The caller's lambda runs with the new listener as its receiver before the request is
        // dispatched, so its callbacks are set before HttpManager starts the call.
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("getShopScanOpenStatus", listener),
                observable)
        HttpManager.doHttpDeal(request)
    }

    override fun getShopScanOpenPayStatus(pmmerId: String, response: SimpleDataResponseListener<CommonResponse<ScanOpenPayStatusResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // Here the identifier goes into OnlyShopIdRequest, unlike the merchant number that the
        // open-status check sends.
        val data = OnlyShopIdRequest(pmmerId)
        val requestData = CommonRequest(meta, data)
        val observable: Observable<ScanOpenPayStatusResponse> = HttpRxObservable.getObservable<ScanOpenPayStatusResponse>(ApiUtils.api().isOpenScanPay(requestData), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<ScanOpenPayStatusResponse>>()
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("getShopScanOpenPayStatus", listener),
                observable)
        HttpManager.doHttpDeal(request)
    }

    override fun getShopInfo(mercNo: String, response: SimpleDataResponseListener<CommonResponse<ScanGetShopInfoResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val data = ScanGetShopInfoRequest(mercNo)
        val requestData = CommonRequest(meta, data)
        val observable: Observable<ScanGetShopInfoResponse> = HttpRxObservable.getObservable<ScanGetShopInfoResponse>(ApiUtils.api().getShopInfo(requestData), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<ScanGetShopInfoResponse>>()
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("getShopInfo", listener),
                observable)
        HttpManager.doHttpDeal(request)
    }

    /**
     * The caller builds the ScanOpenRequest itself and only the meta is added here. The result
     * type is Any, so the listener receives no typed payload.
     */
    override fun openScanPay(data: ScanOpenRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val requestOpen = CommonRequest(meta, data)
        val observable: Observable<Any> = HttpRxObservable.getObservable<Any>(ApiUtils.api().openScanPay(requestOpen), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        response.invoke(listener)
        val request = RetrofitRequest(
                UenRxObserverListener("openScanPay", listener),
                observable)
        HttpManager.doHttpDeal(request)

    }
}
