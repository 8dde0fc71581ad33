/*
 * Connects the choose-style screen to MerchantModel. Each presenter method issues one model
 * request and wires its start, success and error callbacks to the view. A loading indicator is
 * shown on start and closed on both success and error. Errors also show the response message in a
 * toast.
 */
package com.talnevel.bigpos.ui.account.info

import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.response.MercMccResponse
import com.talnevel.bigpos.entity.response.SaveMercRouteFlagRespose
import com.talnevel.bigpos.service.model.MerchantModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class ChooseStylePresenter(view: ChooseStyleContract.View, activity: UenBaseActivity)
    : BasePresenter<ChooseStyleContract.View, UenBaseActivity>(view, activity), ChooseStyleContract.Presenter {

    /**
     * The model is built on first use, so it is never constructed if no request is made.
     */
    private val merchantModel: MerchantModel by lazy {
        MerchantModel(activity)
    }

    override fun saveMercRouteFlag(data: SaveMercRouteFlagRespose){
        merchantModel.saveMercRouteFlag(data){
            start {
                getView()?.showLoading()
            }
            success{
                getView().showSaveMerMcc()
                getView()?.closeLoading()
            }
            error {
                getView()?.closeLoading()
                // If the error object is null, the toast receives a null message.
                getView()?.showToast(it?.msg)
            }
        }
    }

    override fun getSaveMerMcc(data: MercMccResponse) {
        merchantModel.saveMercMcc(data){
            start {
                getView()?.showLoading()
            }
            success {
                getView().showSaveMerMcc()
                getView()?.closeLoading()
            }
            error {
                getView()?.closeLoading()
                getView()?.showToast(it?.msg)
            }
        }
    }

    override fun getChooseStyleList() {
        merchantModel.getMccData{
            start {
                getView()?.showLoading()
            }
            success{
                // A response without a result passes null to the view rather than an empty list.
                val result = it.result
                getView().showChooseStyleList(result?.mccList)
                getView()?.closeLoading()
            }
            error {
                getView()?.closeLoading()
                getView()?.showToast(it?.msg)
            }
        }
    }
}
