/*
 * Forwards four branch and merchant requests to one BranchModel, showing a loading indicator on
 * start and closing it on success or error. On success the matching view callback runs, passing
 * the response's result for the two lookups, and safe calls skip the view when it is null.
 */
package com.talnevel.bigpos.ui.branch

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.MerchantBranchAddRequest
import com.talnevel.bigpos.entity.request.MerchantBranchInfoRequest
import com.talnevel.bigpos.entity.request.MerchantBranchUpdateRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.service.model.BranchModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class MerchantBranchInfoPresenter(view: MerchantBranchInfoContract.View, activity: UenBaseActivity) :
        BasePresenter<MerchantBranchInfoContract.View,UenBaseActivity>(view,activity), MerchantBranchInfoContract.Presenter {
    override fun merchantInfo(data: OnlyShopIdRequest) {
        branchModel.merchantInfo(data){
            start { view?.showLoading() }
            // Loading closes before the callback, so the view is no longer busy when it shows the
            // merchant info.
            success { view?.closeLoading();view?.merchantInfoSuccess(it.result) }
            // Errors only close the loading indicator, and no error callback reaches the view
            // here.
            error { view?.closeLoading() }
        }
    }

    override fun branchAdd(data: MerchantBranchAddRequest) {
        branchModel.branchAdd(data){
            start { view?.showLoading() }
            success { view?.closeLoading();view?.branchAddSuccess()}
            error { view?.closeLoading() }
        }
    }

    override fun branchUpdate(data: MerchantBranchUpdateRequest) {
        branchModel.branchUpdate(data){
            start { view?.showLoading() }
            success { view?.closeLoading();view?.branchUpdateSuccess() }
            error { view?.closeLoading() }
        }
    }

    override fun branchInfo(data: MerchantBranchInfoRequest) {
        branchModel.branchInfo(data){
            start { view?.showLoading() }
            success { view?.closeLoading();view?.branchInfoSuccess(it.result) }
            error { view?.closeLoading() }
        }
    }


    /**
     * Built on the first request, and the cast throws ClassCastException if the activity does not
     * implement LifecycleProvider.
     */
    private val branchModel by lazy { BranchModel((activity as LifecycleProvider<*>)) }
}
