/*
 * Declares calls for banner and ad images keyed by odName, for the current user's status, and for
 * an upload-image step for an agent's merchant chosen by shop id. Each answers through a
 * receiver-lambda listener on a CommonResponse.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.response.AdResponse
import com.talnevel.bigpos.entity.response.BannerAdvertisingResponse
import com.talnevel.bigpos.entity.response.UserStatusResponse

interface IImageModel {
    fun bannerAdvertising(odName: String,
                          response: SimpleDataResponseListener<CommonResponse<List<BannerAdvertisingResponse>>>.() -> Unit)

    fun getAdImg(odName: String,
                 response: SimpleDataResponseListener<CommonResponse<AdResponse>>.() -> Unit)

    /**
     * Takes no input besides the callback, so whatever identifies the user must come from the
     * implementation's own state.
     */
    fun userStatus(response: SimpleDataResponseListener<CommonResponse<UserStatusResponse>>.() -> Unit)
    fun agentMerchantUploadImage(data: OnlyShopIdRequest,
                                 response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

}
