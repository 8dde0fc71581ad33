/*
 * Contract for claiming a coupon, which DeductionGetModel implements by posting the
 * DiscountGetRequest and reporting a DiscountGetResponse to the caller's registered callbacks.
 */
package com.talnevel.bigpos.ui.deduction

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.DiscountGetRequest
import com.talnevel.bigpos.entity.response.DiscountGetResponse

interface IDeductionGetModel {

    /**
     * 领取券
     */
    fun couponReceive(data:DiscountGetRequest,response: (SimpleDataResponseListener<CommonResponse<DiscountGetResponse>>.() -> Unit))

}
