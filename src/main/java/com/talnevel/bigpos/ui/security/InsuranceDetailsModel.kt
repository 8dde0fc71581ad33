/*
 * Fetches insurance detail data, either for the current day or from history. Both methods wrap the
 * SelectOneDayResponse payload and metadata from Utils.getMeta in a CommonRequest. They build an
 * observable from the matching ApiUtils.api() call, bound to the stored lifecycle provider. Each
 * lets the caller set up a new SimpleDataResponseListener through its receiver block, then passes
 * the listener and observable to HttpManager.doHttpDeal. The two differ only in the endpoint
 * called and the name given to UenRxObserverListener.
 */
package com.talnevel.bigpos.ui.security

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.InsuranceDetailsResponse
import com.talnevel.bigpos.entity.response.SelectOneDayResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

/**
 * The lifecycle provider may be null and is passed to every observable built here.
 */
class InsuranceDetailsModel(private val lifecycleProvider: LifecycleProvider<*>?):IInsuranceDetailsModel {
    override fun selectOneDay(data: SelectOneDayResponse, response: SimpleDataResponseListener<CommonResponse<InsuranceDetailsResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val commonRequest = CommonRequest<SelectOneDayResponse>(meta, data)
        val observable = HttpRxObservable.getObservable<InsuranceDetailsResponse>(ApiUtils.api()
                .selectOneDay(commonRequest), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<InsuranceDetailsResponse>>()
        // Configuring the listener before doHttpDeal means its callbacks exist when the request
        // goes out.
        response(listener)
        HttpManager.doHttpDeal(RetrofitRequest(UenRxObserverListener("selectOneDay", listener), observable))

    }

    override fun selectHistory(data: SelectOneDayResponse, response: SimpleDataResponseListener<CommonResponse<InsuranceDetailsResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val commonRequest = CommonRequest<SelectOneDayResponse>(meta, data)
        val observable = HttpRxObservable.getObservable<InsuranceDetailsResponse>(ApiUtils.api()
                .selectHistory(commonRequest), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<InsuranceDetailsResponse>>()
        response(listener)
        HttpManager.doHttpDeal(RetrofitRequest(UenRxObserverListener("selectHistory", listener), observable))
    }
}
