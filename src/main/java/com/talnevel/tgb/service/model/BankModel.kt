/*
 * Builds paged bank-branch requests and sends them through HttpManager, reporting results to a
 * SimpleDataResponseListener that the caller configures. Both methods build the same request: meta
 * from Utils.getMeta(""), a BankBranchRequest with parent bank number and city, and a page of 15.
 * They differ only in the API endpoint they call. The stored lifecycleProvider is handed to
 * HttpRxObservable for every request.
 */
package com.talnevel.tgb.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.RequestPage
import com.talnevel.bigpos.entity.request.BankBranchRequest
import com.talnevel.bigpos.entity.response.BankResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

class BankModel(lifecycleProvider: LifecycleProvider<*>?) : IBankModel {

    /**
     * May be null; it is passed unchanged to each observable built below.
     */
    private val lifecycleProvider = lifecycleProvider

    override fun getBankBranchList(parentBankNo: String, cityName: String, pageNumber: Int, response: SimpleDataResponseListener<CommonResponse<List<BankResponse>>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val req = BankBranchRequest(parentBankNo, cityName)
        // Page size is fixed at 15; pageNumber is passed through unchanged, so callers choose the
        // paging base.
        val page = RequestPage(pageNumber, 15)
        val request = CommonRequest<BankBranchRequest>(meta, req, page)
        // This method calls the getBankBranchName endpoint, while getBankBranch calls
        // getBankBranchList.
        val observable = HttpRxObservable.getObservable(ApiUtils.api().getBankBranchName(request), lifecycleProvider)
        // also runs the caller's lambda on the fresh listener, so its callbacks are set before the
        // request is sent.
        val listener = SimpleDataResponseListener<CommonResponse<List<BankResponse>>>().also(response)
        // Both methods use the tag "getBankBranchList", so the tag alone does not tell their
        // requests apart.
        val observer = UenRxObserverListener<CommonResponse<List<BankResponse>>>("getBankBranchList", listener)
        HttpManager.doHttpDeal(RetrofitRequest(observer, observable))
    }

    override fun getBankBranch(parentBankNo: String, cityName: String, pageNumber: Int, response: SimpleDataResponseListener<CommonResponse<List<BankResponse>>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val req = BankBranchRequest(parentBankNo, cityName)
        val page = RequestPage(pageNumber, 15)
        val request = CommonRequest<BankBranchRequest>(meta, req, page)
        val observable = HttpRxObservable.getObservable(ApiUtils.api().getBankBranchList(request), lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<List<BankResponse>>>().also(response)
        val observer = UenRxObserverListener<CommonResponse<List<BankResponse>>>("getBankBranchList", listener)
        HttpManager.doHttpDeal(RetrofitRequest(observer, observable))
    }

}
