/*
 * Contract for a model that fetches coupon information for an OpenInsuranceResponse, returning a
 * possibly null mutable list of branch entries through callbacks set in a builder block.
 */
package com.talnevel.bigpos.ui.deduction

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.BranchesListResponse
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse

interface IBranchesListModel {
    /**
     * 获取券面额
     */
    fun getCouponInfo(data:OpenInsuranceResponse, response:(SimpleDataResponseListener<CommonResponse<MutableList<BranchesListResponse>?>>.()->Unit))
}
