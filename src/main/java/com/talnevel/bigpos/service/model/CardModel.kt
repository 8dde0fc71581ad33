/*
 * Sends card and legal-person server requests using the same steps as the other models. Each
 * method wraps a body in a CommonRequest with meta, builds an observable bound to
 * lifecycleProvider, and lets the caller configure a SimpleDataResponseListener through a receiver
 * lambda. The listener is then wrapped in a name-tagged UenRxObserverListener and handed to
 * HttpManager.doHttpDeal. Some methods build the request body from plain arguments instead of
 * taking it ready-made. cardAuth uses its type argument to choose between two endpoints for the
 * same body.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.AddRnImageRequest
import com.talnevel.bigpos.entity.request.CardAuthRequest
import com.talnevel.bigpos.entity.request.LegalPersonRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.response.BankImageResponse
import com.talnevel.bigpos.entity.response.CardAuthInfoResponse
import com.talnevel.bigpos.entity.response.CardRecordResponse
import com.talnevel.bigpos.entity.response.LegalPersonResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

import io.reactivex.Observable

/**
 * The lifecycleProvider is nullable and is passed to every observable this class creates.
 */
class CardModel(private val lifecycleProvider: LifecycleProvider<*>?) : ICardModel {

    /**
     * The endpoint used is getLpPersonInfo, not one named like this method; the payload is a
     * LegalPersonResponse.
     */
    override fun legalPerson(data: LegalPersonRequest, response: SimpleDataResponseListener<CommonResponse<LegalPersonResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest<LegalPersonRequest>(meta, data)
        val call = ApiUtils.api().getLpPersonInfo(request)
        val observable = HttpRxObservable.getObservable(call, lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<LegalPersonResponse>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("legalPerson", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * AddRnImageRequest is built with base64Str first and type second, the reverse of this
     * method's parameter order. The result comes back as a BankImageResponse.
     */
    override fun uploadCardImageOcr(type: Int, base64Str: String, response: SimpleDataResponseListener<CommonResponse<BankImageResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val request = AddRnImageRequest(base64Str, type)
        val postData = CommonRequest<AddRnImageRequest>(meta, request)
        val call = ApiUtils.api().cardAuthOcr(postData)
        val observable = HttpRxObservable.getObservable(call, lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<BankImageResponse>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("uploadCardImageOcr", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * The bare pmmerId is wrapped in an OnlyShopIdRequest and sent to cardAuthRecord; the payload
     * is a list of CardRecordResponse.
     */
    override fun getCardRecordList(pmmerId: String, response: SimpleDataResponseListener<CommonResponse<List<CardRecordResponse>>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val cardRequst = OnlyShopIdRequest(pmmerId)
        val request = CommonRequest<OnlyShopIdRequest>(meta, cardRequst)
        val call = ApiUtils.api().cardAuthRecord(request)
        val observable = HttpRxObservable.getObservable(call, lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<List<CardRecordResponse>>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("getCardRecordList", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Builds the same OnlyShopIdRequest body as getCardRecordList but calls cardAuthInfo,
     * expecting a single CardAuthInfoResponse.
     */
    override fun getCardAuthInfo(pmmerId: String, response: SimpleDataResponseListener<CommonResponse<CardAuthInfoResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        val cardRequst = OnlyShopIdRequest(pmmerId)
        val request = CommonRequest<OnlyShopIdRequest>(meta, cardRequst)
        val call = ApiUtils.api().cardAuthInfo(request)
        val observable = HttpRxObservable.getObservable(call, lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<CardAuthInfoResponse>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("getCardAuthInfo", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Every argument except type goes into the request body; type only selects the endpoint. For
     * example, type 0 sends postData to cardIncrease, and type 1 sends the same postData to
     * cardAuth.
     */
    override fun cardAuth(type: Int, userName: String, certNo: String, bankCard: String, phone: String, pmmerId: String, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // The positional order must match CardAuthRequest's constructor: userName, certNo,
        // bankCard, phone, pmmerId.
        val cardAuthRequest = CardAuthRequest(userName, certNo, bankCard, phone, pmmerId)
        val postData = CommonRequest<CardAuthRequest>(meta, cardAuthRequest)
        // Stays null for any type other than 0 or 1
        var observable: Observable<*>? = null
        if (type == 0) {
            observable = HttpRxObservable.getObservable(ApiUtils.api().cardIncrease(postData), lifecycleProvider)
        } else if (type == 1) {
            observable = HttpRxObservable.getObservable(ApiUtils.api().cardAuth(postData), lifecycleProvider)
        }
        // The listener is created and configured after the endpoint is chosen, so the caller's
        // lambda runs for every type value.
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        response.invoke(listener)
        val retrofitRequest = RetrofitRequest(UenRxObserverListener("cardAuth", listener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }
}
