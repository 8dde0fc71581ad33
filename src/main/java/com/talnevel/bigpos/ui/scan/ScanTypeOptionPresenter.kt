/*
 * Asks ScanPayModel for a merchant's scan-pay open status or pay-service status and relays the
 * outcome to the view. Each request shows loading when it starts and closes it on both success and
 * error. Success passes the result to the view, and failure shows the message as a toast. Calls on
 * view are null-safe, so a missing view makes the callbacks do nothing.
 */
package com.talnevel.bigpos.ui.scan

import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.service.model.ScanPayModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

/**
 * 功能：扫码开通状态相关网络请求的实现层
 **/
class ScanTypeOptionPresenter(view: ScanTypeOptionContract.View, activity: UenBaseActivity)
    : BasePresenter<ScanTypeOptionContract.View, UenBaseActivity>(view, activity), ScanTypeOptionContract.Presenter {

    /**
     * Built with the activity on first request, then shared by both status calls.
     */
    private val model: ScanPayModel by lazy { ScanPayModel(activity) }

    /** 获取商家当前的扫码开通状态 */
    override fun getShopScanOpenStatus(merNo: String) {
        model.getShopScanOpenStatus(merNo){
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                // Only the exact string "02" gives true; a null result, a null status or any other
                // value gives false.
                view?.getShopScanOpenStatusSuccess(it.result?.status == "02")
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

    /** 获取商家开通支付服务的开通状态 */
    override fun getShopScanOpenPayStatus(pmmerId: String) {
        model.getShopScanOpenPayStatus(pmmerId){
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                view?.getShopScanOpenPayStatusSuccess(it.result)
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

}
