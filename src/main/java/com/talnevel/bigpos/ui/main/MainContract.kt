/*
 * Declares the main screen's two sides. The presenter takes requests to log out, open insurance,
 * check the account and merchant status and report push information. The view receives the results
 * through callbacks that carry no data.
 */
package com.talnevel.bigpos.ui.main

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse

interface MainContract {

    interface View : IBaseView {
        fun logoutSuccess()

        fun openInsurance()

        /**
         * 查询账号状态失败
         */
        fun queryUserStatusFailure()

        /**
         * 查询账号状态成功
         */
        fun queryUserStatusSuccess()

    }

    interface Presenter {

        fun logout()

        fun openInsurance(data: OpenInsuranceResponse)

        /**
         * 查询该账户是否被冻结
         */
        fun userStatus()

        /**
         * 判断商户状态
         */
        fun checkMercStatus(data: OnlyShopIdRequest)

        /**
         * 上报推送信息
         */
        fun beingPushed()
    }
}
