/*
 * Connects the collection screen's view to the merchant model: each public call passes a request
 * to the model with a callback block whose start, success and error handlers drive the view. The
 * view is nullable, so view updates are safe calls that do nothing once it is gone.
 */
package com.talnevel.bigpos.ui.merchant

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.JoinCollectAttention
import com.talnevel.bigpos.service.model.IMerchantModel
import com.talnevel.bigpos.service.model.MerchantModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

/**
 * 关注
 *
 */
class CollectionPresenter(view: CollectionContract.View?, activity: UenBaseActivity?)
    : BasePresenter<CollectionContract.View, UenBaseActivity>(view, activity), CollectionContract.Presenter {

    /**
     * Built on first use by casting the host activity to a lifecycle provider; a null activity
     * passes through as null, and a non-provider activity would throw here.
     */
    private val mModel: IMerchantModel by lazy {
        MerchantModel(activity as LifecycleProvider<*>?)
    }

    override fun queryAllCollection(mercNo: String) {
            mModel.merchantCollection(mercNo
            ) {
                start {
                    view?.showLoading()
                }
                success {
                    view?.closeLoading()
                    val result = it.result
                    // Only the result's shop number list reaches the view; a null result gives
                    // null.
                    view?.queryAllCollectionSuccess(result?.shopNoList)
                }
                error {
                    view?.closeLoading()
                    // Shows the error's string form; a null error passes null.
                    view?.showToast(it?.toString())
                }
            }
    }

    override fun cancelCollection(data: JoinCollectAttention) {
        mModel.cancelCollectionAttention(data) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.cancelCollectionSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.toString())
            }
        }
    }

    override fun changeAttention(data: JoinCollectAttention) {
        mModel.changeAttention(data, {
            start {
                view?.showLoading()
            }
            success {
                view?.changeAttentionSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.toString())
            }
        })
    }
}
