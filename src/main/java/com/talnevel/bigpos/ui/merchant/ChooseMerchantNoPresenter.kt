/*
 * Presenter for choosing a merchant number. It sends merchant searches and follow or collect
 * changes to a lazily built MerchantModel, and maps each request's start, success and error
 * callbacks onto the view. Every request shows loading on start and closes it on success or error,
 * and errors appear as a toast built from the error's toString. The page number or list position
 * passed in is handed back to the view unchanged. All view calls are safe calls, so nothing
 * happens if the view is null.
 */
package com.talnevel.bigpos.ui.merchant

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.JoinCollectAttention
import com.talnevel.bigpos.entity.request.MerchantQuery
import com.talnevel.bigpos.service.model.IMerchantModel
import com.talnevel.bigpos.service.model.MerchantModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class ChooseMerchantNoPresenter(view: ChooseMerchantNoContract.View?, activity: UenBaseActivity?)
    : BasePresenter<ChooseMerchantNoContract.View, UenBaseActivity>(view, activity), ChooseMerchantNoContract.Presenter {
    /**
     * Built on first use. A null activity gives a null provider, but a non-null activity that is
     * not a LifecycleProvider throws ClassCastException.
     */
    private val mModel: IMerchantModel by lazy {
        MerchantModel(activity as LifecycleProvider<*>?)
    }

    override fun merchantQuery(query: MerchantQuery, pageNumber: Int) {
        // A null User.shopId is sent as an empty string rather than skipping the request.
        mModel.merchantQuery(User.shopId ?: "", query, pageNumber) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.merchantQuerySuccess(it, pageNumber)
            }
            error { error ->
                view?.closeLoading()
                view?.showToast(error?.toString())
                // Only the merchant query reports failure to the view beyond the toast, with the
                // same page number that was requested.
                view?.merchantQueryError(pageNumber)
            }
        }
    }

    override fun queryAttentionShopNo(mecNo: String) {
        mModel.queryAttentionShopNo(mecNo) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                // Only the response's result field reaches the view.
                view?.queryAttentionShopNoSuccess(it.result)
            }
            error { error ->
                view?.closeLoading()
                view?.showToast(error?.toString())
            }
        }
    }

    override fun joinCollectAttention(data: JoinCollectAttention, position: Int) {
        mModel.joinCollectAttention(data) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.joinCollectionSuccess(position)
            }
            error { error ->
                view?.closeLoading()
                view?.showToast(error?.toString())
            }
        }
    }

    override fun cancelCollectionAttention(data: JoinCollectAttention, position: Int) {
        mModel.cancelCollectionAttention(data) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.cancelCollectionSuccess(position)
            }
            error { error ->
                view?.closeLoading()
                view?.showToast(error?.toString())
            }
        }
    }

    override fun changeAttention(data: JoinCollectAttention, position: Int) {
        mModel.changeAttention(data) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                // The operateType comes from the request, not the response, so the view learns
                // which change succeeded.
                view?.changeAttentionSuccess(data.operateType, position)
            }
            error { error ->
                view?.closeLoading()
                view?.showToast(error?.toString())
            }
        }
    }


}
