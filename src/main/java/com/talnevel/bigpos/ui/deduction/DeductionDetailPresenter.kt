/*
 * Presenter for the deduction-coupon detail screen: each of its two calls hands the request data
 * to a lazily built model and maps the model's start, success and error callbacks onto the view's
 * loading indicator, result handlers and toast.
 */
package com.talnevel.bigpos.ui.deduction

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.response.DedutionDetailResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity

class DeductionDetailPresenter(view: DeductionDetailContract.View, activity: UenBaseActivity) :
        BasePresenter<DeductionDetailContract.View, UenBaseActivity>(view, activity), DeductionDetailContract.Presenter {
    /**
     * Built on first use, and the activity must also be a LifecycleProvider, or the cast throws
     * ClassCastException.
     */
    private val branchModel by lazy { DeductionDetailModel(activity as LifecycleProvider<*>) }

    /**
     * Only it.result is passed on, and a null view makes every callback a no-op.
     */
    override fun getCouponPayDetails(data: DedutionDetailResponse) {
        branchModel.getCouponPayDetails(data) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.getCouponPayDetailsSuccess(it.result)
            }
            // Loading is closed on both success and error, so neither outcome leaves the indicator
            // shown; a null error passes null to showToast.
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

    override fun getCouponPayDetailsSum(data: DedutionDetailResponse) {
        branchModel.getCouponPayDetailsSum(data) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.getCouponPayDetailsSumSuccess(it.result)
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }
}
