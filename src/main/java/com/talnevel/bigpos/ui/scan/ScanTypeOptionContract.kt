/*
 * Pairs the scan type options presenter, which is asked for a merchant's scan status by
 * identifier, with the view that receives either a single open flag or the full per-channel status
 * response, which may be null.
 */
package com.talnevel.bigpos.ui.scan

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.response.ScanOpenPayStatusResponse

interface ScanTypeOptionContract {
    interface Presenter {
        /**
         * 获取商户是否开通主扫
         */
        fun getShopScanOpenStatus(merNo: String)

        /**
         * 获取商家主扫支付开通状态
         */
        fun getShopScanOpenPayStatus(pmmerId: String)

    }

    interface View : IBaseView {
        /**
         * 是否已通过审核
         */
        fun getShopScanOpenStatusSuccess(isOpen: Boolean)

        /**
         * 获取商家开通支付状态成功
         */
        fun getShopScanOpenPayStatusSuccess(response: ScanOpenPayStatusResponse?)
    }
}
