/*
 * Connects the trade-details view to the trade model: each presenter call forwards its arguments
 * to one model request and maps the request's start, success and error callbacks onto view
 * updates. Both flows open the loading indicator on start and close it before either result or
 * toast, so every finished request clears it.
 */
package com.talnevel.bigpos.ui.business.trade

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.TradeDetailAttentionShopRequest
import com.talnevel.bigpos.service.model.ITradeModel
import com.talnevel.bigpos.service.model.TradeModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class TradeDetailsPresenter(view: TradeDetailsContract.View?, activity: UenBaseActivity?) : BasePresenter<TradeDetailsContract.View, UenBaseActivity?>(view, activity),
        TradeDetailsContract.Presenter {

    /**
     * Built on first request, not at construction, from the activity cast to a lifecycle provider.
     */
    private val tModel: ITradeModel by lazy { TradeModel(activity as LifecycleProvider<*>?) }

    override fun tradeDetails(logNo: String, flag: Int, type: String?) {
        tModel.tradeDetails(logNo, flag, type) {
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                // Only the response's result field reaches the view here, whereas attentionShop
                // passes the whole response.
                view?.tradeDetailsSuccess(it.result)
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.toString())
            }
        }
    }

    override fun attentionShop(data: TradeDetailAttentionShopRequest) {
        tModel.attentionShop(data) {
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                view?.attentionShopSuccess(it)
            }
            error {
                view?.closeLoading()
                // Uses the error's msg field, while tradeDetails toasts the error's toString text.
                view?.showToast(it?.msg)
            }
        }
    }
}
