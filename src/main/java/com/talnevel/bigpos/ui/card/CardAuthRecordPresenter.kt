/*
 * Connects the record screen to CardModel. getCardRecordList runs the model request with start,
 * success and error callbacks that drive the view's loading, list and toast methods.
 */
package com.talnevel.bigpos.ui.card

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.service.model.CardModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class CardAuthRecordPresenter(view: CardAuthRecordContract.View, activity: UenBaseActivity) : BasePresenter<CardAuthRecordContract.View, UenBaseActivity>(view, activity), CardAuthRecordContract.Presenter {

    /**
     * Built lazily on the first request; the activity is cast unchecked to LifecycleProvider<Any>.
     */
    private val cardModel by lazy {
        CardModel(activity as LifecycleProvider<Any>)
    }

    override fun getCardRecordList(pmmerId: String?) {
        // A null pmmerId throws here, before any loading is shown.
        cardModel.getCardRecordList(pmmerId!!, {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                // A null result reaches the view as null and triggers its empty-list toast.
                view?.showCardRecordList(it.result?.toMutableList())
            }
            error {
                view?.closeLoading()
                // An error with no payload only closes the loading dialog.
                it?.let { e ->
                    view?.showToast(e.msg)
                }
            }
        })
    }
}
