/*
 * Implements the image and merchant-status calls, with every method following the same steps. It
 * wraps the payload in a CommonRequest with Utils.getMeta metadata, then builds an observable from
 * the matching ApiUtils.api() call, tied to the optional lifecycle provider. It lets the caller's
 * block fill a fresh SimpleDataResponseListener, wraps that listener in a UenRxObserverListener
 * labelled with the method name, and hands both to HttpManager.doHttpDeal. Results reach the
 * caller only through the handlers set on that listener. The four methods differ only in payload,
 * endpoint and response type.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.HeadlinesRequest
import com.talnevel.bigpos.entity.request.NoParamRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.response.AdResponse
import com.talnevel.bigpos.entity.response.BannerAdvertisingResponse
import com.talnevel.bigpos.entity.response.UserStatusResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

/**
 * lifecycleProvider may be null; it is passed unchanged to every observable this class builds.
 */
class ImageModel(private val lifecycleProvider: LifecycleProvider<*>?):IImageModel{
    companion object {
        const val TAG = "ImageModel"
    }

    /**
     * 获取横幅广告
     */
    override fun bannerAdvertising(odName: String, response: SimpleDataResponseListener<CommonResponse<List<BannerAdvertisingResponse>>>.() -> Unit) {
        // bannerAdvertising and getAdImg both wrap odName in a HeadlinesRequest, so the two
        // endpoints get the same payload shape.
        val commonRequest= CommonRequest(Utils.getMeta(""), HeadlinesRequest(odName))
        val httpRxObservable = HttpRxObservable.getObservable(ApiUtils.api().bannerAdvertising(commonRequest), lifecycleProvider)
        val responseListener = SimpleDataResponseListener<CommonResponse<List<BannerAdvertisingResponse>>>()
        // The caller's block runs here, before the request is dispatched, so its handlers are
        // already on the listener when any result arrives.
        response(responseListener)
        // The label is the method's own name; each method keeps its label in step with its name.
        val rxObserverListener = UenRxObserverListener("bannerAdvertising", responseListener)
        HttpManager.doHttpDeal(RetrofitRequest(rxObserverListener, httpRxObservable))
    }

    /**
     * 获取轮播图片
     */
    override fun getAdImg(odName: String, response: SimpleDataResponseListener<CommonResponse<AdResponse>>.() -> Unit) {
        val commonRequest= CommonRequest(Utils.getMeta(""), HeadlinesRequest(odName))
        val httpRxObservable = HttpRxObservable.getObservable(ApiUtils.api().getAdImg(commonRequest), lifecycleProvider)
        val responseListener = SimpleDataResponseListener<CommonResponse<AdResponse>>()
        response(responseListener)
        val rxObserverListener = UenRxObserverListener("getAdImg", responseListener)
        HttpManager.doHttpDeal(RetrofitRequest(rxObserverListener, httpRxObservable))
    }

    /**
     * 获取商户资料是否下定审核通过
     */
    override fun userStatus(response: SimpleDataResponseListener<CommonResponse<UserStatusResponse>>.() -> Unit) {
        // userStatus takes no caller input, so an empty NoParamRequest fills the payload slot.
        val commonRequest= CommonRequest(Utils.getMeta(""), NoParamRequest())
        val httpRxObservable = HttpRxObservable.getObservable(ApiUtils.api().userStatus(commonRequest), lifecycleProvider)
        val responseListener = SimpleDataResponseListener<CommonResponse<UserStatusResponse>>()
        response(responseListener)
        val rxObserverListener = UenRxObserverListener("userStatus", responseListener)
        HttpManager.doHttpDeal(RetrofitRequest(rxObserverListener, httpRxObservable))
    }

    /**
     * 代开户审核通过 商户上传证件照片
     */
    override fun agentMerchantUploadImage(data:OnlyShopIdRequest, response:SimpleDataResponseListener<CommonResponse<Any>>.()->Unit){
        // Here the caller's OnlyShopIdRequest is sent as the payload as given.
        val commonRequest= CommonRequest(Utils.getMeta(""), data)

        val httpRxObservable = HttpRxObservable.getObservable(ApiUtils.api().agentMerchantUploadImage(commonRequest), lifecycleProvider)
        val responseListener = SimpleDataResponseListener<CommonResponse<Any>>()
        response(responseListener)
        val rxObserverListener = UenRxObserverListener("agentMerchantUploadImage", responseListener)
        HttpManager.doHttpDeal(RetrofitRequest(rxObserverListener, httpRxObservable))
    }
}
