/*
 * Pairs a Presenter that sends the list and sum queries, both taking the same request object, with
 * a View that receives each result as a possibly null value.
 */
package com.talnevel.bigpos.ui.deduction

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.response.DeductionDetailResponse
import com.talnevel.bigpos.entity.response.DeductionDetailSumResponse
import com.talnevel.bigpos.entity.response.DedutionDetailResponse

interface DeductionDetailContract {
    interface Presenter {
        fun getCouponPayDetails(data: DedutionDetailResponse)
        fun getCouponPayDetailsSum(data: DedutionDetailResponse)
    }

    interface View : IBaseView {
        fun getCouponPayDetailsSuccess(response: List<DeductionDetailResponse>?)
        fun getCouponPayDetailsSumSuccess(response: DeductionDetailSumResponse?)
    }
}
