/*
 * Sends merchant-related requests through a Retrofit API and delivers each result to a listener
 * that the caller configures. Every public method runs the same fixed sequence. It wraps the input
 * in a CommonRequest with metadata from Utils.getMeta and turns the matching ApiUtils.api() call
 * into an observable bound to the optional lifecycle provider. It then lets the caller's lambda
 * set up a SimpleDataResponseListener, wraps that listener in a UenRxObserverListener tagged with
 * the method name, and hands observable and subscriber to HttpManager.doHttpDeal. The methods
 * share no mutable state, and nothing is returned, so outcomes reach the caller only through the
 * listener.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonMercNoReq
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.RequestPage
import com.talnevel.bigpos.entity.request.JoinCollectAttention
import com.talnevel.bigpos.entity.request.MccRequest
import com.talnevel.bigpos.entity.request.MercAndTypeRequest
import com.talnevel.bigpos.entity.request.MerchantQuery
import com.talnevel.bigpos.entity.request.MerchantQueryRequest
import com.talnevel.bigpos.entity.request.NoParamRequest
import com.talnevel.bigpos.entity.response.AttentionShopNoResponse
import com.talnevel.bigpos.entity.response.ChooseStyleParentList
import com.talnevel.bigpos.entity.response.MccResponse
import com.talnevel.bigpos.entity.response.MercMccResponse
import com.talnevel.bigpos.entity.response.MerchantList
import com.talnevel.bigpos.entity.response.MerchantNo
import com.talnevel.bigpos.entity.response.MerchantsInfoResponse
import com.talnevel.bigpos.entity.response.SaveMercRouteFlagRespose
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

/**
 * Implements IMerchantModel. The lifecycleProvider is passed unchanged into every
 * HttpRxObservable.getObservable call, and because it is nullable a model can be built without
 * one.
 */
class MerchantModel(private val lifecycleProvider: LifecycleProvider<*>?) : IMerchantModel {
    /**
     * 保存商户应用路由标记接口
     * @param data SaveMercRouteFlagRespose
     * @param response 接口返回数据
     */
    override fun saveMercRouteFlag(data: SaveMercRouteFlagRespose, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        // Metadata is fetched again on every call, so each request carries whatever Utils.getMeta
        // returns at the moment the method runs.
        val meta = Utils.getMeta("")
        val request = CommonRequest(request = data, meta = meta)
        // The observable is created before the listener exists, but it is handed to
        // HttpManager.doHttpDeal only at the end, once the subscriber has been built around the
        // configured listener.
        val ob = HttpRxObservable.getObservable(ApiUtils.api().saveMercRouteFlag(request),lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        // The caller's lambda runs right here with the fresh listener as its receiver. Whatever
        // callbacks it sets are therefore in place before the listener is wrapped and the request
        // is handed off.
        response(listener)
        // The methodName string is this method's own name and is the only per-method value the
        // subscriber gets besides the listener, so keep it in step if the method is renamed.
        val subscriber = UenRxObserverListener(
            methodName = "saveMercRouteFlag",
            listener = listener
        )
        // RetrofitRequest pairs the subscriber with the observable so that HttpManager receives
        // both as one object; the doHttpDeal call below is the last step of every method.
        val retrofitRequest = RetrofitRequest(subscriber, ob)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * 保存商户行业类别接口
     * @param data MercMccResponse
     * @param response 接口返回数据
     */
    override fun saveMercMcc(data: MercMccResponse, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        // The MercMccResponse object is placed straight into the request slot of CommonRequest,
        // with no checks on its fields here.
        val meta = Utils.getMeta("")
        val request = CommonRequest(request = data, meta = meta)
        val ob = HttpRxObservable.getObservable(ApiUtils.api().saveMercMcc(request),lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        response(listener)
        val subscriber = UenRxObserverListener(
            methodName = "saveMercMcc",
            listener = listener
        )
        val retrofitRequest = RetrofitRequest(subscriber, ob)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * 获取MCC数据接口
     * @param response 接口返回数据
     */
    override fun getMccData(response: SimpleDataResponseListener<CommonResponse<ChooseStyleParentList>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // This endpoint takes no input of its own, so a NoParamRequest built with no arguments
        // fills the request slot of the envelope.
        val request = CommonRequest(request = NoParamRequest(), meta = meta)
        val ob = HttpRxObservable.getObservable(ApiUtils.api().getMccData(request),lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<ChooseStyleParentList>>()
        response(listener)
        val subscriber = UenRxObserverListener(
            methodName = "getMccData",
            listener = listener
        )
        val retrofitRequest = RetrofitRequest(subscriber, ob)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * 商户列表查询接口
     * @param mercNo String
     * @param param MerchantQuery
     * @param pageNumber Int
     * @param response 接口返回数据
     */
    override fun merchantQuery(
        mercNo: String,
        param: MerchantQuery,
        pageNumber: Int,
        response: SimpleDataResponseListener<CommonResponse<MerchantList>>.() -> Unit
    ) {
        val meta = Utils.getMeta("")
        // The merchant number and the filter object travel together in one MerchantQueryRequest
        // body.
        val data = MerchantQueryRequest(mercNo, param)
        // The page size is fixed at 10, and pageNumber is forwarded unchanged with no range check;
        // for example, a caller passing 3 requests page 3 with size 10.
        val page = RequestPage(pageNumber, pageSize = 10)
        // Unlike every other method here, this one also sets the page field of CommonRequest; the
        // others omit it, so it takes its constructor default.
        val request = CommonRequest(meta = meta, request = data, page = page)
        val ob = HttpRxObservable.getObservable(ApiUtils.api().merchantQuery(request),lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<MerchantList>>()
        response(listener)
        val subscriber = UenRxObserverListener(
            methodName = "merchantQuery",
            listener = listener
        )
        val retrofitRequest = RetrofitRequest(subscriber, ob)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * 获取商户是否重点关注接口
     * @param mercNo String
     * @param response 接口返回数据
     */
    override fun merchantCollection(mercNo: String, response: SimpleDataResponseListener<CommonResponse<MerchantNo>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // Only the merchant number is passed to MercAndTypeRequest, so any other constructor
        // parameters take their defaults; queryAttentionShopNo builds the same body for a
        // different endpoint.
        val data = MercAndTypeRequest(mercNo)
        val request = CommonRequest(meta = meta, request = data)
        val ob = HttpRxObservable.getObservable(ApiUtils.api().merchantCollection(request),lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<MerchantNo>>()
        response(listener)
        val subscriber = UenRxObserverListener(
            methodName = "merchantCollection",
            listener = listener
        )
        val retrofitRequest = RetrofitRequest(subscriber, ob)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * 查询商户收藏与重点关注接口
     * @param mecNo String
     * @param response 接口返回数据
     */
    override fun queryAttentionShopNo(mecNo: String, response: SimpleDataResponseListener<CommonResponse<AttentionShopNoResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // The body is identical to merchantCollection's; only the API method, the response type
        // AttentionShopNoResponse and the methodName tag differ.
        val data = MercAndTypeRequest(mecNo)
        val request = CommonRequest(meta = meta, request = data)
        val ob = HttpRxObservable.getObservable(ApiUtils.api().queryAttentionShopNo(request),lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<AttentionShopNoResponse>>()
        response(listener)
        val subscriber = UenRxObserverListener(
            methodName = "queryAttentionShopNo",
            listener = listener
        )
        val retrofitRequest = RetrofitRequest(subscriber, ob)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * 获取商户简要信息接口
     * @param mercNo String
     * @param response 接口返回数据
     */
    override fun merchantsInfo(mercNo: String, response: SimpleDataResponseListener<CommonResponse<MerchantsInfoResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // This endpoint wraps the number in CommonMercNoReq rather than the MercAndTypeRequest
        // used by the two methods above.
        val data = CommonMercNoReq(mercNo)
        val request = CommonRequest(meta = meta, request = data)
        val ob = HttpRxObservable.getObservable(ApiUtils.api().merchantsInfo(request),lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<MerchantsInfoResponse>>()
        response(listener)
        val subscriber = UenRxObserverListener(
            methodName = "merchantsInfo",
            listener = listener
        )
        val retrofitRequest = RetrofitRequest(subscriber, ob)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * 加入收藏接口
     * @param data JoinCollectAttention
     * @param response 接口返回数据
     */
    override fun joinCollectAttention(data: JoinCollectAttention, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // JoinCollectAttention is the body type shared by joinCollectAttention,
        // cancelCollectionAttention and changeAttention. In this class the three differ only in
        // the API method called and the methodName tag.
        val request = CommonRequest(request = data, meta = meta)
        val ob = HttpRxObservable.getObservable(ApiUtils.api().joinCollectAttention(request),lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        response(listener)
        val subscriber = UenRxObserverListener(
            methodName = "joinCollectAttention",
            listener = listener
        )
        val retrofitRequest = RetrofitRequest(subscriber, ob)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * 删除收藏接口
     * @param data JoinCollectAttention
     * @param response 接口返回数据
     */
    override fun cancelCollectionAttention(data: JoinCollectAttention, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // The body is built exactly as in joinCollectAttention; only the endpoint below differs.
        val request = CommonRequest(request = data, meta = meta)
        val ob = HttpRxObservable.getObservable(ApiUtils.api().cancelCollectionAttention(request),lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        response(listener)
        val subscriber = UenRxObserverListener(
            methodName = "cancelCollectionAttention",
            listener = listener
        )
        val retrofitRequest = RetrofitRequest(subscriber, ob)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * 收藏/取消重点关注按钮点击接口
     * @param data JoinCollectAttention
     * @param response 接口返回数据
     */
    override fun changeAttention(data: JoinCollectAttention, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // The same JoinCollectAttention body as the add and cancel calls is sent here to the
        // changeAttention endpoint.
        val request = CommonRequest(request = data, meta = meta)
        val ob = HttpRxObservable.getObservable(ApiUtils.api().changeAttention(request),lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<Any>>()
        response(listener)
        val subscriber = UenRxObserverListener(
            methodName = "changeAttention",
            listener = listener
        )
        val retrofitRequest = RetrofitRequest(subscriber, ob)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * 获取扫码mcc码接口
     * @param data MccRequest
     * @param response 接口返回数据
     */
    override fun getScanMcc(data: MccRequest, response: (SimpleDataResponseListener<CommonResponse<MccResponse>>) -> Unit) {
        val meta = Utils.getMeta("")
        val request = CommonRequest(request = data, meta = meta)
        val ob = HttpRxObservable.getObservable(ApiUtils.api().getScanMcc(request),lifecycleProvider)
        val listener = SimpleDataResponseListener<CommonResponse<MccResponse>>()
        // Here response is declared as a plain function type rather than a receiver lambda, so
        // callers receive the listener as an ordinary argument (it) instead of as this. The order
        // of steps is the same as in the other methods.
        response(listener)
        val subscriber = UenRxObserverListener(
            methodName = "getScanMcc",
            listener = listener
        )
        val retrofitRequest = RetrofitRequest(subscriber, ob)
        HttpManager.doHttpDeal(retrofitRequest)
    }
}
