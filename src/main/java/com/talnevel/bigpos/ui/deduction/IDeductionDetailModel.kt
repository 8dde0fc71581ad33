/*
 * Contract for the deduction-coupon data model, made of three asynchronous queries that each take
 * request data and a builder block on which the caller registers callbacks for a CommonResponse
 * wrapping the typed result. DeductionDetailPresenter calls the first two with a
 * DedutionDetailResponse, while the remaining-amount query takes an OpenInsuranceResponse instead.
 */
package com.talnevel.bigpos.ui.deduction

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.DeductionDetailResponse
import com.talnevel.bigpos.entity.response.DeductionDetailSumResponse
import com.talnevel.bigpos.entity.response.DeductionRestSumResponse
import com.talnevel.bigpos.entity.response.DedutionDetailResponse
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse

interface IDeductionDetailModel {
    /**
     * 获取抵扣券使用明细
     */
    fun getCouponPayDetails(data:DedutionDetailResponse,response: (SimpleDataResponseListener<CommonResponse<List<DeductionDetailResponse>>>.() -> Unit))

    /**
     * 获取抵扣券使用明细汇总
     */
    fun getCouponPayDetailsSum(data:DedutionDetailResponse,response: (SimpleDataResponseListener<CommonResponse<DeductionDetailSumResponse>>.() -> Unit))

    /**
     * 保险券剩余金额查询接口
     */
    fun getCouponRestAmtSum(data:OpenInsuranceResponse,response: (SimpleDataResponseListener<CommonResponse<DeductionRestSumResponse>>.() -> Unit))
}
