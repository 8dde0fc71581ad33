/*
 * Pairs the screen's callback, which takes a nullable record list, with a request for records
 * keyed by a nullable pmmerId.
 */
package com.talnevel.bigpos.ui.card

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.response.CardRecordResponse

interface CardAuthRecordContract {
    interface View : IBaseView {
        fun showCardRecordList(data: MutableList<CardRecordResponse>?)
    }

    interface Presenter {
        fun getCardRecordList(pmmerId: String?)
    }
}
