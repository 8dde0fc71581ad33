/*
 * Asks the trade model for the current shop's trade amount for today and its activity info,
 * passing results to the view. For each request, a loading indicator shows at start and closes on
 * success or on error. Only a successful request passes data to the view.
 */
package com.talnevel.bigpos.ui.main.trade

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.service.model.ITradeModel
import com.talnevel.bigpos.service.model.TradeModel
import com.talnevel.bigpos.ui.base.UenBaseFragment

class TradePresenter(view: TradeContract.View, fragment: UenBaseFragment) :
    BasePresenter<TradeContract.View, UenBaseFragment>(view, fragment),
    TradeContract.Presenter {
    /**
     * Built on first query, which needs the host activity to be a LifecycleProvider or the cast
     * throws.
     */
    private val tradeModel: ITradeModel by lazy { TradeModel(activity as LifecycleProvider<*>) }

    override fun queryMerchantTodayTradeAmount() {
        // With no shop id, an empty string is sent instead of skipping the request.
        tradeModel.queryMerchantTodayTradeAmount(User.shopId ?: "") {
            start {
                view?.showLoading()
            }

            success {
                view?.closeLoading()
                // The view may get null when the response has no result.
                view?.queryMerchantTodayTradeAmountSuccess(it.result?.tradeAmount)
            }

            error {
                view?.closeLoading()
            }
        }
    }


    override fun queryActivityInfo() {
        tradeModel.queryActivityInfo(User.shopId ?: "") {
            start {
                view?.showLoading()
            }

            success {
                view?.closeLoading()
                view?.queryActivityInfoSuccess(it.result)
            }

            // The view hears nothing of the failure beyond the loading indicator closing.
            error {
                view?.closeLoading()
            }
        }
    }


}
