package com.talnevel.bigpos.ui.main.home

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.LocalRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.request.ShopLocalRequest
import com.talnevel.bigpos.service.model.IImageModel
import com.talnevel.bigpos.service.model.ILocalModel
import com.talnevel.bigpos.service.model.IMessageModel
import com.talnevel.bigpos.service.model.ImageModel
import com.talnevel.bigpos.service.model.LocalModel
import com.talnevel.bigpos.service.model.MessageModel
import com.talnevel.bigpos.ui.base.UenBaseFragment

/**
 * Each request method passes a callback block to one of three models and maps its start, success
 * and error phases onto view calls. Every view call uses ?., so a callback that arrives after view
 * becomes null does nothing.
 */
class HomePresenter(view: HomeContract.View, fragment: UenBaseFragment) : BasePresenter<HomeContract.View, UenBaseFragment>(view, fragment), HomeContract.Presenter {

    /**
     * Built on first use, so activity is read only when the first request goes through this model;
     * the as cast throws if activity is null or does not implement LifecycleProvider.
     */
    private val localModel: ILocalModel by lazy { LocalModel(activity as LifecycleProvider<*>) }
    private val messageModel: IMessageModel by lazy { MessageModel(activity as LifecycleProvider<*>) }
    private val imageModel: IImageModel by lazy { ImageModel(activity as LifecycleProvider<*>) }

    override fun headLines(odName: String) {
        // A headline failure calls the same getLastLocalFail callback that getLastLocal uses, so
        // the view cannot tell which request failed.
        messageModel.headlines(odName){
            start {
                view?.showLoading()
            }
            success {
                // closeLoading runs before the result is handed over, so the indicator is hidden
                // before the view handles the data.
                view?.closeLoading()
                view?.headlinesSuccess(it.result)
            }
            error {
                view?.closeLoading()
                view?.getLastLocalFail()
            }
        }
    }

    override fun getBanner(odName: String) {
        // The banner request follows the same loading pattern as headLines and also reports errors
        // through getLastLocalFail.
        imageModel.bannerAdvertising(odName){
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.bannerAdvertisingSuccess(it.result)
            }
            error {
                view?.closeLoading()
                view?.getLastLocalFail()
            }
        }
    }

    override fun getAdImg(odName: String) {
        // No loading indicator is shown here, and the error block is empty, so a failed ad fetch
        // leaves the view unchanged.
        imageModel.getAdImg(odName){
            start {

            }
            success {
                view?.getAdSuccess(it.result)
            }
            error {

            }
        }
    }

    override fun getLastLocal(data: ShopLocalRequest) {
        localModel.getLastLocal(data) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.getLastLocalSuccess(it.result)
            }
            error {
                view?.closeLoading()
                view?.getLastLocalFail()
            }
        }
    }

    override fun updateLocal(data: LocalRequest) {
        // On success the view is only notified; no result from the model is passed on.
        localModel.updateLocal(data) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.updateLocalSuccess()
            }
            error {
                view?.closeLoading()
                view?.updateLocalFail()
            }
        }
    }

    override fun agentMerchantUploadImage(data: OnlyShopIdRequest) {
        // All three phases are empty, so the view gets no callback from this upload whatever its
        // outcome.
        imageModel.agentMerchantUploadImage(data) {
            start {

            }
            success {

            }
            error {

            }
        }
    }
}
