/*
 * Declares the trade screen contract: the presenter queries today's trade amount and the
 * activation info, and the view receives each result, possibly null.
 */
package com.talnevel.bigpos.ui.main.trade

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.response.ActivityInfoResponse

interface TradeContract {

    interface View : IBaseView {

        fun queryMerchantTodayTradeAmountSuccess(amount: String?)

        fun queryActivityInfoSuccess(response: ActivityInfoResponse?)

    }

    interface Presenter {
        /**
         * 查询商户当日交易金额
         */
        fun queryMerchantTodayTradeAmount()

        /**
         * 查询商户当前激活信息
         */
        fun queryActivityInfo()

    }
}
