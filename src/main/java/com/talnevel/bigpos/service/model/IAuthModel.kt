/*
 * Declares the merchant verification calls: uploading bank-card and identity images, OCR of cards
 * and bank names, bank branch lookup, binding or changing the settlement card, and updating
 * merchant info, address and images. No method returns a value. Each takes a final callback whose
 * parameter is a SimpleDataResponseListener typed on the CommonResponse wrapper of its result.
 * Most callbacks are lambdas with receiver, so a caller sets up the listener through this inside
 * the block. changeAccountCard and ocrBankCard instead take the listener as an ordinary parameter.
 * The interface imposes no call order.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.AccountCardChangeRequest
import com.talnevel.bigpos.entity.request.AddRnImageRequest
import com.talnevel.bigpos.entity.request.MercAddressRequest
import com.talnevel.bigpos.entity.request.MercInfoRequest
import com.talnevel.bigpos.entity.request.OCRBankNameRequest
import com.talnevel.bigpos.entity.request.ReceiveCardRequest
import com.talnevel.bigpos.entity.request.UpLoadShopInfoRequest
import com.talnevel.bigpos.entity.request.UpdateMercImgRequest
import com.talnevel.bigpos.entity.request.UploadAuthInfoResponse
import com.talnevel.bigpos.entity.response.BankCardIdentifyResponse
import com.talnevel.bigpos.entity.response.BankImageResponse
import com.talnevel.bigpos.entity.response.GetBankNameResponse
import com.talnevel.bigpos.entity.response.OcrBankNameResponse
import com.talnevel.bigpos.entity.response.RnImageResponse
import com.talnevel.bigpos.entity.response.RnImageUrlResponse
import com.talnevel.bigpos.entity.response.UpLoadShopInfoResponse

interface IAuthModel {
    fun addBankImage(photos: String, fileType: Int,
                     response: SimpleDataResponseListener<CommonResponse<BankImageResponse>>.() -> Unit)

    /**
     * Two overloads share this name and result type: this one takes a prepared request object, and
     * the next takes the photo data and file type directly, so an implementation must supply both.
     */
    fun addRnImage(data: AddRnImageRequest,
                   response: SimpleDataResponseListener<CommonResponse<RnImageResponse>>.() -> Unit)

    fun addRnImage(photos: String, fileType: Int,
                   response: SimpleDataResponseListener<CommonResponse<RnImageResponse>>.() -> Unit)

    /**
     * The callback here is a plain function type, not a receiver lambda, so the caller reaches the
     * listener as it or a named parameter rather than as this. Switching it to a receiver type
     * would change how every caller's block is written.
     */
    fun changeAccountCard(data: AccountCardChangeRequest,
                          response: (SimpleDataResponseListener<CommonResponse<Any>>) -> Unit)

    fun getBankBranch(parentCode: String, cityName: String,
                      response: SimpleDataResponseListener<CommonResponse<GetBankNameResponse>>.() -> Unit)

    fun improveInfo(data: UpLoadShopInfoRequest,
                    response: SimpleDataResponseListener<CommonResponse<UpLoadShopInfoResponse>>.() -> Unit)

    fun ocrCardBankName(data: OCRBankNameRequest,
                        response: SimpleDataResponseListener<CommonResponse<OcrBankNameResponse>>.() -> Unit)

    /**
     * Both base64Str and cardNo are nullable, so an implementation must accept a call that passes
     * only one of them, or neither. As with changeAccountCard, the listener arrives as a normal
     * parameter.
     */
    fun ocrBankCard(type: Int, base64Str: String?, cardNo: String?,
                    response: (SimpleDataResponseListener<CommonResponse<BankCardIdentifyResponse>>) -> Unit)

    fun bindMercBank(data: ReceiveCardRequest,
                     response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun reUploadImageInfo(imgPath: String,
                          response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun updateMercAddress(data: MercAddressRequest,
                          response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun updateMercInfo(data: MercInfoRequest,
                       response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun updateMercImg(data: UpdateMercImgRequest,
                      response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    /**
     * The dates are plain strings, so this signature enforces no format and no ordering of start
     * before end.
     */
    fun addAuthInfo(pmmerId: String, lpName: String, lpIdNo: String, effeDateStart: String, effeDateEnd: String,
                    response: SimpleDataResponseListener<CommonResponse<UploadAuthInfoResponse>>.() -> Unit)

    fun addRnImageUrl(pmmerId: String, regAccno: String, imgPath: String,
                      response: SimpleDataResponseListener<CommonResponse<RnImageUrlResponse>>.() -> Unit)

    fun updateBankImages(pmmerId: String, imgPath: String,
                         response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)
}
