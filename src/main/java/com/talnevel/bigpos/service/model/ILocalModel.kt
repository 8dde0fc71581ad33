/*
 * Declares two location calls, one storing a location and one reading the last stored location for
 * a shop, each answering through a receiver-lambda listener on a CommonResponse.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.LocalRequest
import com.talnevel.bigpos.entity.request.ShopLocalRequest
import com.talnevel.bigpos.entity.response.LocalResponse

interface ILocalModel {
    fun updateLocal(data: LocalRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)
    fun getLastLocal(data: ShopLocalRequest, response: SimpleDataResponseListener<CommonResponse<LocalResponse>>.() -> Unit)
}
