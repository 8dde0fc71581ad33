/*
 * Pairs a view that displays loaded shop info with a presenter that fetches it by merchant number.
 */
package com.talnevel.bigpos.ui.scan

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.response.ScanGetShopInfoResponse

interface ScanShopInfoContract {
    interface View : IBaseView {
        fun showShopInfo(info: ScanGetShopInfoResponse)
    }

    interface Presenter {
        fun getShopInfo(mercNo: String)
    }
}
