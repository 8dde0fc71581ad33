/*
 * Builds and sends the coupon-info request. It wraps the given data with Utils metadata in a
 * CommonRequest, turns the API call into an observable tied to the lifecycle provider, and passes
 * it to HttpManager. The caller's block configures a SimpleDataResponseListener, and
 * UenRxObserverListener reports the outcome to it.
 */
package com.talnevel.bigpos.ui.deduction

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.BranchesListResponse
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

class BranchesListModel(private val lifecycleProvider: LifecycleProvider<*>?) : IBranchesListModel {
    override fun getCouponInfo(data: OpenInsuranceResponse, response: (SimpleDataResponseListener<CommonResponse<MutableList<BranchesListResponse>?>>.() -> Unit)) {
        val commonRequest = CommonRequest(Utils.getMeta(""), data)
        val observable = HttpRxObservable.getObservable(ApiUtils.api().getCouponInfo(commonRequest), lifecycleProvider)
        val simpleDataResponseListener = SimpleDataResponseListener<CommonResponse<MutableList<BranchesListResponse>?>>()
        // The caller's start, success and error handlers are installed here, before the request is
        // built and sent, so they are already in place when the request reports back.
        response(simpleDataResponseListener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("getCouponInfo", simpleDataResponseListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

}
