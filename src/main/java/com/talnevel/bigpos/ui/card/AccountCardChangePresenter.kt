/*
 * Drives the account card change screen. Each method calls an auth or merchant model with a
 * start/success/error callback block. Start shows the loading indicator, and both success and
 * error close it. Results go to the view, which may be null, so every view call is null-safe. Both
 * models are built lazily from the activity.
 */
package com.talnevel.bigpos.ui.card

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.AccountCardChangeRequest
import com.talnevel.bigpos.entity.request.UpdateMercImgRequest
import com.talnevel.bigpos.service.model.AuthModel
import com.talnevel.bigpos.service.model.IAuthModel
import com.talnevel.bigpos.service.model.IMerchantModel
import com.talnevel.bigpos.service.model.MerchantModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class AccountCardChangePresenter(view: AccountCardChangeContract.View, activity: UenBaseActivity)
    : BasePresenter<AccountCardChangeContract.View, UenBaseActivity>(view, activity)
    , AccountCardChangeContract.Presenter {

    /**
     * The activity must implement LifecycleProvider. The cast runs on first use of the model, not
     * when the presenter is constructed.
     */
    private val authModel: IAuthModel by lazy { AuthModel(activity as LifecycleProvider<*>) }

    private val merchantModel: IMerchantModel by lazy { MerchantModel(activity as LifecycleProvider<*>) }

    override fun uploadAuthBankImage(type : Int, base64Str: String) {
        // The model takes the image string first and the type second, the reverse of this method's
        // parameter order.
        authModel.addBankImage(base64Str,type) {
            start {
                view?.showLoading()
            }
            success {
                view?.let { v ->
                    v.showUploadBankCardImage(it.result?.fileName)
                }
                view?.closeLoading()
            }
            error {
                view?.showToast(it?.msg)
                view?.closeLoading()
            }
        }
    }

    override fun changeAccountCard(data: AccountCardChangeRequest) {
        authModel.changeAccountCard(data) {
            it.start {
                view?.showLoading()
            }
            it.success {
                // Success reports true with no message. Error reports false with the error's msg,
                // after loading closes.
                view?.updateAccountCardResult(true, null)
                view?.closeLoading()
            }
            it.error {
                view?.closeLoading()
                view?.updateAccountCardResult(false, it?.msg)
            }
        }
    }

    override fun ocrBankCard(type: Int, base64Str : String?, cardNo: String?) {
        authModel.ocrBankCard(type, base64Str, cardNo) {

            it.start { view?.showLoading() }
            it.success {
                // showBankCardInfo receives the same type passed in, and runs only when result is
                // non-null. Loading closes either way.
                it.result?.let { data->view?.showBankCardInfo(type,data)}
                view?.closeLoading()
            }
            it.error {
                view?.closeLoading()
                // The toast shows the error's toString() rather than its msg.
                view?.showToast(it?.toString())
            }

        }
    }

    override fun getMerchantsInfo(mercNo: String) {

        merchantModel.merchantsInfo(mercNo) {
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                // Loading closes before the info is shown, and a null result is passed on as is.
                view?.showMerchantInfo(it.result)
            }
            error {
                view?.closeLoading()
                // No toast is shown when the error object is null.
                it?.let {
                    view?.showToast(it.msg)
                }

            }
        }
    }

    /**
     * onSuccess runs only after a successful update, after the loading indicator closes; on error
     * it is never called and only a toast is shown.
     */
    override fun updateMercImg(data : UpdateMercImgRequest, onSuccess : () ->Unit) {
        authModel.updateMercImg(data) {
            start {
                view?.showLoading() }
            success {
                view?.closeLoading()
                onSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

}
