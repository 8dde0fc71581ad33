/*
 * Links the bank-card screen to its presenter: openScanPay submits the request, and the view hears
 * the result through the success or fail callback.
 */
package com.talnevel.bigpos.ui.scan

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.ScanOpenRequest

interface ScanShopBankAddContract {

    interface View: IBaseView {

        fun openScanPaySuccess()

        fun openScanPayFail()
    }

    interface Presenter {

        fun openScanPay(data: ScanOpenRequest)
    }

}
