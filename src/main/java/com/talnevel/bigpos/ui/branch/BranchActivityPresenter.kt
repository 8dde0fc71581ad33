package com.talnevel.bigpos.ui.branch

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.BranchActivityRequest
import com.talnevel.bigpos.service.model.BranchModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

/**
 * @Description: 分店活动Presenter
 */
class BranchActivityPresenter (view: BranchActivityContract.View, activity: UenBaseActivity)
    : BasePresenter<BranchActivityContract.View,UenBaseActivity>(view, activity), BranchActivityContract.Presenter {

    //分店model
    private val branchModel:BranchModel  by lazy { BranchModel(activity as LifecycleProvider<*>) }

    /**
     * Creates the lazy BranchModel on the first call, passing the activity as its lifecycle
     * provider. The model's start, success and error callbacks are turned into view calls. The
     * loading dialog opens on start and closes on either outcome, before the result is passed on.
     * The view reference is nullable, so if it is gone the callbacks do nothing. A null result
     * reaches the view as null, and the view then keeps its current list.
     */
    override fun queryBranchActivity(data: BranchActivityRequest) {
        branchModel.queryBranchActivity(data) {
            start {

                this@BranchActivityPresenter.view?.showLoading()
            }
            success {
                this@BranchActivityPresenter.view?.closeLoading()
                this@BranchActivityPresenter.view?.queryBranchActivitySuccess(it.result?.toMutableList())
            }
            error {
                this@BranchActivityPresenter.view?.closeLoading()
                this@BranchActivityPresenter.view?.queryBranchActivityFail()
            }
        }
    }
}
