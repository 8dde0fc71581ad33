/*
 * Sends the receive-card registration requests (image uploads, bank-card OCR and card binding) to
 * the auth model and passes each outcome back to the view. Every method uses the same callback
 * block: show loading on start, hand result fields to a view callback on success, show the error
 * message on failure, and close loading in both cases. The view calls are null-safe, so they are
 * skipped once the view is null.
 */
package com.talnevel.bigpos.ui.account.register.unique

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.core.net.exception.ApiException
import com.talnevel.bigpos.entity.request.AddRnImageRequest
import com.talnevel.bigpos.entity.request.OCRBankNameRequest
import com.talnevel.bigpos.entity.request.ReceiveCardRequest
import com.talnevel.bigpos.service.model.AuthModel
import com.talnevel.bigpos.service.model.IAuthModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class ReceiveCardPresenter(view: ReceiveCardContract.View, activity: UenBaseActivity): BasePresenter<ReceiveCardContract.View, UenBaseActivity>(view, activity), ReceiveCardContract.Presenter {

    /**
     * Built on first use; the cast throws ClassCastException then if the activity is not a
     * LifecycleProvider.
     */
    private val authModel: IAuthModel by lazy {
        AuthModel(activity as LifecycleProvider<*>)
    }

    override fun uploadAuthImage(data: AddRnImageRequest) {
        authModel.addRnImage(data) {
            start { view?.showLoading() }
            success {
                // A null at any level of the result passes null for that argument instead of
                // failing.
                view?.rnIDCardInfo(it.result?.data?.bankName, it.result?.data?.bankNo, it.result?.data?.cardNumber)
                view?.closeLoading()
            }
            error { view?.rnIDCardError(it?.msg); view?.closeLoading() }
        }
    }

    override fun ocrBankCard(data: OCRBankNameRequest) {
        authModel.ocrCardBankName(data) {
            start { view?.showLoading() }
            success {
                // A null result skips showBankCardInfo, but loading is still closed.
                it.result?.run {
                    view?.showBankCardInfo(this)
                }
                view?.closeLoading()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)}
        }
    }

    override fun receiveCardBind(data: ReceiveCardRequest) {
        authModel.bindMercBank(data) {
            start { view?.showLoading() }
            success { view?.receiveCardBindSuccess(); view?.closeLoading() }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

    override fun uploadAuthBankImage(type: Int, base64Str: String) {
        // The model takes the image string before the type, the reverse of this method's
        // parameters.
        authModel.addBankImage(base64Str, type) {
            start { view?.showLoading() }
            success {
                // The view may receive a null file name.
                view?.showUploadBankCardImage(it.result?.fileName)
                view?.closeLoading()
            }
            error { it: ApiException? -> view?.showToast(it?.msg); view?.closeLoading() }
        }
    }
}
