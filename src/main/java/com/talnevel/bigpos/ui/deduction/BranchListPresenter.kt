/*
 * Sends the coupon-list request through BranchesListModel and turns its progress into view calls:
 * loading shown on start and closed on both success and error, then either the result list or the
 * error message goes back.
 */
package com.talnevel.bigpos.ui.deduction

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity

class BranchListPresenter(view: BranchesListContract.View, activity: UenBaseActivity) : BasePresenter<BranchesListContract.View, UenBaseActivity>(view, activity), BranchesListContract.Presenter {

    /**
     * Built on first request, with the activity handed to the model as its lifecycle provider.
     */
    private val branchModel by lazy { BranchesListModel(activity as LifecycleProvider<*>) }

    override fun getCouponInfoList(data: OpenInsuranceResponse) {
        branchModel.getCouponInfo(data) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.getCouponInfoSuccess(it.result)
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }
}
