/*
 * Declares the contract between the choose-style screen and its presenter: the presenter saves a
 * route flag or MCC and loads the style list, and the view shows the outcomes.
 */
package com.talnevel.bigpos.ui.account.info

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.response.ChooseStyleResponse
import com.talnevel.bigpos.entity.response.MercMccResponse
import com.talnevel.bigpos.entity.response.SaveMercRouteFlagRespose

interface ChooseStyleContract {

    interface Presenter {
        fun saveMercRouteFlag(data: SaveMercRouteFlagRespose)
        fun getSaveMerMcc(data: MercMccResponse)
        fun getChooseStyleList()
    }

    interface View : IBaseView {
        fun showRouteFlag()
        fun showSaveMerMcc()
        /**
         * The list is nullable, so implementations must handle a missing list.
         */
        fun showChooseStyleList(data: List<ChooseStyleResponse>?)
    }
}
