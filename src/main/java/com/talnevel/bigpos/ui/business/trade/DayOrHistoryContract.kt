/*
 * Defines the paged trade query contract: the presenter takes a page number and filters, and the
 * view gets that same page number back on success or failure.
 */
package com.talnevel.bigpos.ui.business.trade

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.Trading

interface DayOrHistoryContract {

    interface View : IBaseView {

        fun tradingSuccess(data: CommonResponse<List<Trading>>?, pageNumber: Int)

        fun tradingError(pageNumber: Int)

    }

    interface Presenter {

        fun trading(mercNo: String, serialNo: String, startAmount: String, endAmount: String, flag: Int = 0, tradeType: String?, type: String, pageNumber: Int)

    }

}
