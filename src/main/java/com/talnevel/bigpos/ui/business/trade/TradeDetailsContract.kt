/*
 * Links the trade detail screen to its presenter. The presenter loads details and sends follow
 * requests, and it reports back through the View callbacks.
 */
package com.talnevel.bigpos.ui.business.trade

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.TradeDetailAttentionShopRequest
import com.talnevel.bigpos.entity.response.TradeDetailsResponse

interface TradeDetailsContract {

    interface View : IBaseView {
        fun tradeDetailsSuccess(data: TradeDetailsResponse?)

        fun attentionShopSuccess(data: Any)
    }

    interface Presenter {

        /**
         * flag defaults to 0 when a caller omits it.
         */
        fun tradeDetails(logNo: String, flag: Int = 0, type: String?)

        fun attentionShop(data: TradeDetailAttentionShopRequest)

    }

}
