/*
 * Sends the coupon queries to the server. Each method wraps its data in a CommonRequest with
 * metadata from Utils.getMeta("") and gets an observable from ApiUtils.api() tied to
 * lifecycleProvider. It builds a SimpleDataResponseListener that the caller's lambda configures,
 * then wraps it in a UenRxObserverListener tagged with the method name. HttpManager.doHttpDeal
 * then runs the request, and results arrive later through the listener rather than as return
 * values.
 */
package com.talnevel.bigpos.ui.deduction

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObserver
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.DeductionDetailResponse
import com.talnevel.bigpos.entity.response.DeductionDetailSumResponse
import com.talnevel.bigpos.entity.response.DeductionRestSumResponse
import com.talnevel.bigpos.entity.response.DedutionDetailResponse
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

/**
 * The nullable lifecycleProvider is passed unchanged to every HttpRxObservable.getObservable call.
 */
class DeductionDetailModel(private val lifecycleProvider: LifecycleProvider<*>?) : IDeductionDetailModel {
    override fun getCouponRestAmtSum(data: OpenInsuranceResponse, response: SimpleDataResponseListener<CommonResponse<DeductionRestSumResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<OpenInsuranceResponse>(meta,data)//建立request请求
        val observable = HttpRxObservable.getObservable(ApiUtils.api().getCouponRestAmtSum(request), lifecycleProvider)
        val responseListener = SimpleDataResponseListener<CommonResponse<DeductionRestSumResponse>>()
        // The caller's receiver lambda runs once here on the new listener, so its callbacks are
        // registered before doHttpDeal sends the request.
        responseListener.also(response)
        // The string tag matches the method name, which keeps the three requests apart in the
        // observer.
        val observer: HttpRxObserver<CommonResponse<DeductionRestSumResponse>> = UenRxObserverListener("getCouponRestAmtSum", responseListener)
        HttpManager.doHttpDeal(RetrofitRequest(observer, observable))
    }

    /**
     * Follows the same steps as getCouponRestAmtSum, but the response carries a list of deduction
     * records.
     */
    override fun getCouponPayDetails(data: DedutionDetailResponse, response: SimpleDataResponseListener<CommonResponse<List<DeductionDetailResponse>>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<DedutionDetailResponse>(meta,data)
        val observable = HttpRxObservable.getObservable(ApiUtils.api().getCouponPayDetails(request), lifecycleProvider)
        val responseListener = SimpleDataResponseListener<CommonResponse<List<DeductionDetailResponse>>>()
        responseListener.also(response)
        val observer: HttpRxObserver<CommonResponse<List<DeductionDetailResponse>>> = UenRxObserverListener("getCouponPayDetails", responseListener)
        HttpManager.doHttpDeal(RetrofitRequest(observer, observable))
    }

    /**
     * Follows the same steps, returning the single total that the activity shows as the summed
     * deduction.
     */
    override fun getCouponPayDetailsSum(data: DedutionDetailResponse, response: SimpleDataResponseListener<CommonResponse<DeductionDetailSumResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<DedutionDetailResponse>(meta,data)
        val observable = HttpRxObservable.getObservable(ApiUtils.api().getCouponPayDetailsSum(request), lifecycleProvider)
        val responseListener = SimpleDataResponseListener<CommonResponse<DeductionDetailSumResponse>>()
        responseListener.also(response)
        val observer: HttpRxObserver<CommonResponse<DeductionDetailSumResponse>> = UenRxObserverListener("getCouponPayDetailsSum", responseListener)
        HttpManager.doHttpDeal(RetrofitRequest(observer, observable))
    }
}
