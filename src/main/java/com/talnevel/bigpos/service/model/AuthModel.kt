/*
 * Sends merchant authentication, image, bank-card and merchant-info requests to the server, with
 * one method per endpoint and the same steps in each. Each method wraps its payload in a
 * CommonRequest with metadata from Utils.getMeta. It turns the matching ApiUtils.api() call into
 * an observable bound to lifecycleProvider and creates a fresh SimpleDataResponseListener. The
 * caller's lambda configures that listener before it is wrapped in a labelled
 * UenRxObserverListener and handed, inside a RetrofitRequest, to HttpManager.doHttpDeal. Apart
 * from lifecycleProvider no state is kept between calls, so the methods can be called in any
 * order.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.AccountCardChangeRequest
import com.talnevel.bigpos.entity.request.AddRnImageRequest
import com.talnevel.bigpos.entity.request.AddRnImageUrlRequest
import com.talnevel.bigpos.entity.request.BankBranchRequest
import com.talnevel.bigpos.entity.request.BankCardInfoRequest
import com.talnevel.bigpos.entity.request.MercAddressRequest
import com.talnevel.bigpos.entity.request.MercInfoRequest
import com.talnevel.bigpos.entity.request.OCRBankCardRequest
import com.talnevel.bigpos.entity.request.OCRBankNameRequest
import com.talnevel.bigpos.entity.request.ReUploadImageInfoRequest
import com.talnevel.bigpos.entity.request.ReceiveCardRequest
import com.talnevel.bigpos.entity.request.UpLoadShopInfoRequest
import com.talnevel.bigpos.entity.request.UpdateMercImgRequest
import com.talnevel.bigpos.entity.request.UploadAuthInfoRequest
import com.talnevel.bigpos.entity.request.UploadAuthInfoResponse
import com.talnevel.bigpos.entity.response.BankCardIdentifyResponse
import com.talnevel.bigpos.entity.response.BankImageResponse
import com.talnevel.bigpos.entity.response.GetBankNameResponse
import com.talnevel.bigpos.entity.response.OcrBankNameResponse
import com.talnevel.bigpos.entity.response.RnImageResponse
import com.talnevel.bigpos.entity.response.RnImageUrlResponse
import com.talnevel.bigpos.entity.response.UpLoadShopInfoResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

/**
 * The lifecycleProvider is the only field. Every method passes it unchanged, null included, to
 * HttpRxObservable.getObservable, so every request this instance builds is tied to that same
 * provider.
 */
class AuthModel(private val lifecycleProvider: LifecycleProvider<*>?) : IAuthModel {

    /**
     * Builds an AddRnImageRequest from the photo string and file type and posts it to
     * upLoadAuthImage. The overload below sends a caller-built AddRnImageRequest to
     * ocrAuthImageNew instead, so the two are not interchangeable even though both use the label
     * addRnImage.
     */
    override fun addRnImage(photos:String,fileType:Int, response: SimpleDataResponseListener<CommonResponse<RnImageResponse>>.() -> Unit) {
        val request = AddRnImageRequest(photos,fileType)
        // Every request body goes out inside a CommonRequest whose first argument comes from
        // Utils.getMeta, here and in every method below.
        val common = CommonRequest(Utils.getMeta(""),request)

        // Wrapping the API call together with lifecycleProvider is what links this request to the
        // caller's lifecycle; each method repeats this step with its own endpoint.
        val observable = HttpRxObservable.getObservable(ApiUtils.api().upLoadAuthImage(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<RnImageResponse>>()

        // The caller's lambda runs with the new listener as receiver, so any callbacks it sets are
        // in place before the listener is wrapped and passed to HttpManager. Moving this call
        // after doHttpDeal would register them only after the request had already been handed off.
        response(simpleListener)

        // The string is only a label for the observer and does not pick the endpoint, which was
        // fixed by the API call above.
        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<RnImageResponse>>("addRnImage",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Here the caller builds the AddRnImageRequest, and it is sent to ocrAuthImageNew rather than
     * upLoadAuthImage.
     */
    override fun addRnImage(data: AddRnImageRequest, response: SimpleDataResponseListener<CommonResponse<RnImageResponse>>.() -> Unit) {
        val common = CommonRequest(Utils.getMeta(""),data)

        // The endpoint is the only difference from the first overload; the body type, response
        // type and label are the same.
        val observable = HttpRxObservable.getObservable(ApiUtils.api().ocrAuthImageNew(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<RnImageResponse>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<RnImageResponse>>("addRnImage",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Reuses AddRnImageRequest, the same body type as the first addRnImage overload, but posts it
     * to upLoadBankImage and expects a BankImageResponse.
     */
    override fun addBankImage(photos: String,fileType: Int, response: SimpleDataResponseListener<CommonResponse<BankImageResponse>>.() -> Unit) {
        val request = AddRnImageRequest(photos, fileType)
        val common = CommonRequest(Utils.getMeta(""),request)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().upLoadBankImage(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<BankImageResponse>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<BankImageResponse>>("addBankImage",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * The three strings go into AddRnImageUrlRequest in the order received, so callers must keep
     * them in that constructor's order.
     */
    override fun addRnImageUrl(pmmerId:String,regAccno:String,imgPath:String, response: SimpleDataResponseListener<CommonResponse<RnImageUrlResponse>>.() -> Unit) {
        val request = AddRnImageUrlRequest(pmmerId,regAccno,imgPath)
        val common = CommonRequest(Utils.getMeta(""),request)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().upLoadAuthImageUrl(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<RnImageUrlResponse>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<RnImageUrlResponse>>("addRnImageUrl",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * The five arguments go into UploadAuthInfoRequest in the order received. The two dates are
     * plain strings and are sent without any parsing or checking here.
     */
    override fun addAuthInfo(pmmerId: String,lpName:String,lpIdNo:String,effeDateStart:String,effeDateEnd:String, response: SimpleDataResponseListener<CommonResponse<UploadAuthInfoResponse>>.() -> Unit) {
        val request = UploadAuthInfoRequest(pmmerId,lpName,lpIdNo,effeDateStart,effeDateEnd)
        val common = CommonRequest(Utils.getMeta(""),request)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().uploadAuthInfo(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<UploadAuthInfoResponse>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<UploadAuthInfoResponse>>("addAuthInfo",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Update calls such as this one declare CommonResponse<Any>, so callers receive the payload
     * untyped rather than as a specific response class.
     */
    override fun updateMercAddress(data: MercAddressRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val common = CommonRequest(Utils.getMeta(""),data)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().updateMercAddress(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<Any>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<Any>>("updateMercAddress",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Wraps the image path and pmmerId in a BankCardInfoRequest for the updateBankImages endpoint.
     */
    override fun updateBankImages(pmmerId: String,imgPath:String, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val request = BankCardInfoRequest(pmmerId,imgPath)
        val common = CommonRequest(Utils.getMeta(""),request)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().updateBankImages(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<Any>>()

        response(simpleListener)

        // The label here is updateImages, not the method name, so anything that looks up this
        // request by its label must use that string.
        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<Any>>("updateImages",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Sends the parent code and city name as a BankBranchRequest to getBankBranchName.
     */
    override fun getBankBranch(parentCode: String,cityName:String, response: SimpleDataResponseListener<CommonResponse<GetBankNameResponse>>.() -> Unit) {
        val request = BankBranchRequest(parentCode,cityName)
        val common = CommonRequest(Utils.getMeta(""),request)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().getBankBranchName(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<GetBankNameResponse>>()

        response(simpleListener)

        // The label is getBankBranchList, which differs from both the method name and the endpoint
        // name.
        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<GetBankNameResponse>>("getBankBranchList",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Passes the caller-built MercInfoRequest through unchanged, with no field checks here.
     */
    override fun updateMercInfo(data: MercInfoRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val common = CommonRequest(Utils.getMeta(""),data)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().updateMercInfo(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<Any>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<Any>>("updateMercInfo",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * This is the only method in the class that expects an UpLoadShopInfoResponse; the request is
     * sent to the improveInfo endpoint.
     */
    override fun improveInfo(data: UpLoadShopInfoRequest, response: SimpleDataResponseListener<CommonResponse<UpLoadShopInfoResponse>>.() -> Unit) {
        val common = CommonRequest(Utils.getMeta(""),data)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().improveInfo(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<UpLoadShopInfoResponse>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<UpLoadShopInfoResponse>>("improveInfo",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Only the image path is sent, and the endpoint called is resubmit.
     */
    override fun reUploadImageInfo(imgPath: String, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val request = ReUploadImageInfoRequest(imgPath)
        val common = CommonRequest(Utils.getMeta(""),request)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().resubmit(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<Any>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<Any>>("reUploadImageInfo",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Here and in ocrBankCard the callback is a plain function type rather than a receiver lambda,
     * so callers reach the listener through its parameter instead of this. The listener is still
     * configured before the request is handed off.
     */
    override fun changeAccountCard(data: AccountCardChangeRequest, response: (SimpleDataResponseListener<CommonResponse<Any>>) -> Unit) {
        val common = CommonRequest(Utils.getMeta(""),data)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().changeAccountCard(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<Any>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<Any>>("changeAccountCard",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * The type, base64Str and cardNo go into OCRBankCardRequest as given, with both nullable
     * strings passed unchanged. Which of them the server reads is not decided here.
     */
    override fun ocrBankCard(type:Int,base64Str:String?,cardNo:String?, response: (SimpleDataResponseListener<CommonResponse<BankCardIdentifyResponse>>) -> Unit) {
        val request = OCRBankCardRequest(type,base64Str,cardNo)
        val common = CommonRequest(Utils.getMeta(""),request)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().ocrBankCard(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<BankCardIdentifyResponse>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<BankCardIdentifyResponse>>("ocrBankCard",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * The method name and the endpoint differ: this posts to getCardBankName and expects an
     * OcrBankNameResponse.
     */
    override fun ocrCardBankName(data: OCRBankNameRequest, response: SimpleDataResponseListener<CommonResponse<OcrBankNameResponse>>.() -> Unit) {
        val common = CommonRequest(Utils.getMeta(""),data)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().getCardBankName(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<OcrBankNameResponse>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<OcrBankNameResponse>>("ocrCardBankName",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Posts the ReceiveCardRequest to bindMercBank, and like the other update calls its response
     * is untyped.
     */
    override fun bindMercBank(data: ReceiveCardRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val common = CommonRequest(Utils.getMeta(""),data)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().bindMercBank(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<Any>>()

        response(simpleListener)

        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<Any>>("bindMercBank",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }

    /**
     * Passes the UpdateMercImgRequest unchanged to the updateMercImg endpoint.
     */
    override fun updateMercImg(data: UpdateMercImgRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val common = CommonRequest(Utils.getMeta(""),data)

        val observable = HttpRxObservable.getObservable(ApiUtils.api().updateMercImg(common),lifecycleProvider)

        val simpleListener = SimpleDataResponseListener<CommonResponse<Any>>()

        response(simpleListener)

        // As in every method, a new listener and RetrofitRequest are built for each call, so
        // nothing from an earlier call carries into this one.
        val retrofitRequest = RetrofitRequest(
            UenRxObserverListener<CommonResponse<Any>>("updateMercImg",simpleListener), observable)
        HttpManager.doHttpDeal(retrofitRequest)
    }
}
