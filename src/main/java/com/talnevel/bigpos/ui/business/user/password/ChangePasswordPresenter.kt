/*
 * Sends a password change through AccountModel together with the stored user phone number. It maps
 * the request's start, success and error stages onto the view: loading appears at start, and both
 * outcomes close it before either notifying success or showing the error text.
 */
package com.talnevel.bigpos.ui.business.user.password

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.service.model.IAccountModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class ChangePasswordPresenter(mView: ChangePasswordContract.View?, activity: UenBaseActivity?) : BasePresenter<ChangePasswordContract.View, UenBaseActivity>(mView, activity), ChangePasswordContract.Presenter {

    /**
     * Built lazily on the first changePassword. The activity must be a LifecycleProvider, or the
     * cast throws.
     */
    private val aModel: IAccountModel by lazy { AccountModel(activity as LifecycleProvider<*>) }

    override fun changePassword(originPasswd: String, regPasswd: String) {
        // With no stored phone number, the request is still sent with an empty string.
        val phone = User.phoneNumber ?: ""
        aModel.changePassword(originPasswd, regPasswd, phone) {
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.changePasswordSuccess()
            }
            error {
                view?.closeLoading()
                // A null error gives null text, which showToast ignores.
                view?.showToast(it?.toString())
            }
        }
    }
}
