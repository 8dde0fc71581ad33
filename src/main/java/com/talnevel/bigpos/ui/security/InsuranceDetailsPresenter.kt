/*
 * Fetches security-fund detail lists for the view and reports their progress back to it. Both
 * requests go to a lazily built InsuranceDetailsModel with the same callbacks. On start the view's
 * loading indicator is shown. On success or error it is closed first, then the result is delivered
 * or the error message is toasted.
 */
package com.talnevel.bigpos.ui.security

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.response.SelectOneDayResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import unnamed.InsuranceDetailsContract

class InsuranceDetailsPresenter(view: InsuranceDetailsContract.View, activity: UenBaseActivity)
    : BasePresenter<InsuranceDetailsContract.View, UenBaseActivity>(view, activity), InsuranceDetailsContract.Presenter {

    /**
     * Built on the first request. The cast needs the activity to implement
     * LifecycleProvider<Lifecycle.Event>, or that first call throws ClassCastException.
     */
    private val insuranceDetailsModel by lazy { InsuranceDetailsModel(activity as LifecycleProvider<Lifecycle.Event>) }

    /**
     * 请求当天保证资金列表
     */
    @SuppressLint("CheckResult")
    override fun getSelectDayDetails(parame: SelectOneDayResponse) {
        insuranceDetailsModel.selectOneDay(parame) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.getSelectDayDetailsReturn(it.result)
            }
            error {
                view?.closeLoading()
                // The error object may be null, so a null message can reach showToast.
                view?.showToast(it?.msg)
            }
        }
    }
    /**
     * 请求历史记录
     */
    override fun getselectHistory(parame: SelectOneDayResponse) {
        insuranceDetailsModel.selectHistory(parame) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                // History results use the same view callback as the one-day list, so the view
                // cannot tell the two apart by callback.
                view?.getSelectDayDetailsReturn(it.result)
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }

    }


}
