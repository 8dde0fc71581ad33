/*
 * Sends a trade query to the today or history call of a lazily built trade model and reports the
 * result to the view with the requested page number; failures show a toast, then mark that page as
 * failed.
 */
package com.talnevel.bigpos.ui.business.trade

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.service.model.ITradeModel
import com.talnevel.bigpos.service.model.TradeModel

class DayOrHistoryPresenter(view: DayOrHistoryContract.View, activity: DayOrHistoryFragment) :
    BasePresenter<DayOrHistoryContract.View, DayOrHistoryFragment>(view, activity),
    DayOrHistoryContract.Presenter {

    /**
     * Built on first use; casting the fragment fails with a ClassCastException unless it
     * implements LifecycleProvider<ActivityEvent>.
     */
    private val tModel: ITradeModel by lazy {
        TradeModel(activity as LifecycleProvider<ActivityEvent>)
    }

    override fun trading(mercNo: String, serialNo: String, startAmount: String, endAmount: String, flag: Int, tradeType: String?, type: String, pageNumber: Int) {
        // Only flag 0 queries today's trades; any other value, such as 1 or -1, queries history.
        if (flag == 0) {
            tModel.queryMerchantTodayTradeInfo(mercNo, serialNo, startAmount, endAmount, tradeType, type, pageNumber) {
                start {}
                success {
                    view?.tradingSuccess(it, pageNumber)
                }
                error {
                    // A null error reaches showToast as null, not as text.
                    view?.showToast(it?.toString())
                    view?.tradingError(pageNumber)
                }
            }
        } else {
            tModel.queryMerchantHistoryTradeInfo(mercNo, serialNo, startAmount, endAmount, tradeType, type, pageNumber) {
                start {}
                success {
                    view?.tradingSuccess(it, pageNumber)
                }
                error {
                    view?.showToast(it?.toString())
                    view?.tradingError(pageNumber)
                }
            }

        }

    }
}
