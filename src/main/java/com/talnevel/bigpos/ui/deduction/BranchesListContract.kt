/*
 * Pairs the coupon view, which receives the fetched list (possibly null), with the presenter call
 * that starts the fetch.
 */
package com.talnevel.bigpos.ui.deduction

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.response.BranchesListResponse
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse

interface BranchesListContract {
    interface  View:IBaseView{
       fun getCouponInfoSuccess(response: MutableList<BranchesListResponse>?)
    }
    interface Presenter{
    fun  getCouponInfoList(data: OpenInsuranceResponse)
}
}
