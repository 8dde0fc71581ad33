/*
 * Passes branch list requests to BranchModel and relays its callbacks to the view. The loading
 * dialog opens at start and closes on success or error, and only a success delivers data. Every
 * view call goes through getView()?, so nothing is sent when getView() returns null.
 */
package com.talnevel.bigpos.ui.branch

import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.MerchantBranchStatRequest
import com.talnevel.bigpos.service.model.BranchModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

/**
 * 描述：网点管理状态列表Presenter
 */
class MerchantBranchStatPresenter(view: MerchantBranchStatContract.View, activity: UenBaseActivity) : BasePresenter<MerchantBranchStatContract.View, UenBaseActivity>(view, activity), MerchantBranchStatContract.Presenter {

    /**
     * Built on the first request, from the activity given to the constructor.
     */
    private val branchModel: BranchModel by lazy {
        BranchModel(activity)
    }

    override fun getMerchantBranchList(data: MerchantBranchStatRequest) {

        branchModel.getMerchantBranchList(data) {
            start {
                getView()?.showLoading()
            }

            success {
                getView()?.closeLoading()
                // it.result may be null; the view then keeps its current rows.
                getView()?.getMerchantBranchListSuccess(it.result)
            }

            error {
                // An error only closes the dialog and sends the view no data.
                getView()?.closeLoading()
            }
        }

    }

}
