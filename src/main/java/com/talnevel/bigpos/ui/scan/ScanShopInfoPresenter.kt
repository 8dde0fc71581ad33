/*
 * Fetches a merchant's shop info by mercNo through a lazily built ScanPayModel and reports each
 * stage to the view: loading is shown on start and closed on success or error, then the result or
 * the error message is passed on.
 */
package com.talnevel.bigpos.ui.scan

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.service.model.ScanPayModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class ScanShopInfoPresenter(view: ScanShopInfoContract.View, activity: UenBaseActivity) : BasePresenter<ScanShopInfoContract.View, UenBaseActivity>(view, activity), ScanShopInfoContract.Presenter {


    private val model: ScanPayModel by lazy {
        ScanPayModel(activity as LifecycleProvider<*>)
    }

    override fun getShopInfo(mercNo: String) {
        model.getShopInfo(mercNo) {
            start {
                getView()?.showLoading()
            }

            success {
                getView()?.closeLoading()
                // A null result closes the loading without showing anything, and every view call
                // is skipped when getView() returns null.
                it.result?.let {
                    getView()?.showShopInfo(it)
                }
            }

            error {
                getView()?.closeLoading()
                getView()?.showToast(it?.msg)
            }
        }
    }
}
