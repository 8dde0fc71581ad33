/*
 * Sends a scan-pay opening request through ScanPayModel and maps its start, success and error
 * callbacks onto the view's loading indicator and result methods.
 */
package com.talnevel.bigpos.ui.scan

import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.ScanOpenRequest
import com.talnevel.bigpos.service.model.ScanPayModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class ScanShopBankAddPresenter(view: ScanShopBankAddContract.View, activity: UenBaseActivity) : BasePresenter<ScanShopBankAddContract.View, UenBaseActivity>(view, activity), ScanShopBankAddContract.Presenter {


    /**
     * 业务流程处理模块
     */
    private val model: ScanPayModel by lazy {
        // Built on the first openScanPay call, using the presenter's activity.
        ScanPayModel(activity)
    }

    /**
     * 开通扫码请求
     */
    override fun openScanPay(data: ScanOpenRequest) {
        model.openScanPay(data){
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.openScanPaySuccess()
            }
            // Closes the loading shown at start before reporting, as success does; the error may
            // be null, so its message is passed on as nullable.
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
                view?.openScanPayFail()

            }
        }
    }



}
