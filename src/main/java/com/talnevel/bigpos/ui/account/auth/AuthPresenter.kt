/*
 * Connects an authentication screen's view to an auth model. Each presenter method passes its
 * arguments to one model call and registers start, success and error callbacks: start shows a
 * loading indicator, and success or error hides it and reports the result or a message to the
 * view. Every callback reaches the view through a nullable reference, so it does nothing when no
 * view is attached. The model is built on first use from the inherited activity.
 */
package com.talnevel.bigpos.ui.account.auth

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.MercAddressRequest
import com.talnevel.bigpos.entity.request.MercInfoRequest
import com.talnevel.bigpos.service.model.AuthModel
import com.talnevel.bigpos.service.model.IAuthModel
import com.talnevel.bigpos.ui.base.UenBaseFragment

class AuthPresenter(view: AuthContract.View, fragment: UenBaseFragment) : BasePresenter<AuthContract.View, UenBaseFragment>(view, fragment), AuthContract.Presenter {

    companion object {
        val TAG = "AuthFirstPresenter"
    }

    /**
     * The activity is cast to LifecycleProvider when the model is first used, so a host activity
     * that does not implement it throws a ClassCastException on the first call.
     */
    private val authModel: IAuthModel by lazy { AuthModel(activity as LifecycleProvider<*>) }

    override fun uploadAuthImage(type: Int, base64Str: String) {
        authModel.addRnImage(base64Str, type) {
            start { view?.showLoading() }
            success {
                // Each field is read through safe calls, so a missing result or data level reaches
                // the view as null rather than throwing.
                view?.rnIDCardInfo(it.result?.data?.name,it.result?.data?.idNumber,it.result?.data?.validity,it.result?.fileName)
                view?.closeLoading()
            }
            // Unlike the other handlers, this one passes the whole error object's string form, not
            // its msg field.
            error { view?.rnIDCardError(it?.toString()); view?.closeLoading() }
        }
    }

    override fun uploadAuthBankImage(type: Int, base64Str: String) {
        authModel.addBankImage(base64Str, type) {
            start { view?.showLoading() }
            success {
                // This reuses the ID-card callback, putting bank name, card number and bank number
                // in the slots used for name, ID number and validity. The view must therefore know
                // which upload it started to read these values correctly.
                view?.rnIDCardInfo(it.result?.data?.bankName,it.result?.data?.cardNumber,it.result?.data?.bankNo,it.result?.fileName)
                view?.closeLoading()
            }
            error {
                view?.rnIDCardError(it?.msg)
                view?.closeLoading()
            }
        }
    }

    /**
     * On success the view receives the pmmerId from the response. It is the same kind of id that
     * uploadAuthInfo and uploadBankImage take.
     */
    override fun uploadAuthImageUrl(id: String, regAccno: String, path: String) {
        authModel.addRnImageUrl(id,regAccno,path){
            start {view?.showLoading()}
            success {
                view?.uploadAuthImageUrlSuccess(it.result?.pmmerId!!)
                view?.closeLoading()
            }
            error {
                view?.showToast(it?.msg)
                view?.closeLoading()
            }
        }
    }

    override fun uploadAuthInfo(
        pmmerId: String,
        lpName: String,
        lpIdNo: String,
        effeDateStart: String,
        effeDateEnd: String
    ) {
        authModel.addAuthInfo(pmmerId, lpName, lpIdNo, effeDateStart, effeDateEnd) {
            start { view?.showLoading() }
            success {
                // From here on, each handler hides the loading indicator before notifying the
                // view, the reverse of the order used above.
                view?.closeLoading()
                view?.uploadAuthInfoSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

    override fun updateShopInfo(data: MercAddressRequest) {
        authModel.updateMercAddress(data) {
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                view?.uploadShopInfoSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

    override fun uploadAuthInfo(phoneNum: String?, userName: String?, idNum: String?, shopName: String?, remark: String?, facePicture: String?, bankCardPhone: String?, bankCardNo: String?, authPicUrl1: String?, authPicUrl2: String?, authPicUser: String?, status: String?, address: String?, town: String?, county: String?, city: String?, province: String?, cardType: String?) {

    }

    override fun uploadBankImage(pmmerId: String, imgPath: String) {
        authModel.updateBankImages(pmmerId,imgPath){
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                view?.upLoadBankImageSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

    override fun commitAuthInfo(data: MercInfoRequest) {
        authModel.updateMercInfo(data){
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                view?.commitAuthInfoSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

}
