/*
 * Drives a registration screen: each method forwards its arguments to an AccountModel call and
 * answers through the same three callbacks. Start shows a loading indicator, success closes it and
 * notifies the view, and error closes it and shows a toast. The view is reached through a nullable
 * reference, so every callback does nothing once it is gone.
 */
package com.talnevel.bigpos.ui.account.register

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.service.model.AccountModel

class RegisterPresenter(view: RegisterContract.View, activity: RegisterActivity) : BasePresenter<RegisterContract.View, RegisterActivity>(view, activity), RegisterContract.Presenter {

    /**
     * Built lazily on first use; the activity is cast to LifecycleProvider here, so an activity
     * that does not implement it fails with a ClassCastException at that point.
     */
    private val accountModel by lazy {
        AccountModel(activity as LifecycleProvider<*>)
    }

    override fun getRegisterCode(type: String, phoneNumber: String) {
        accountModel.sendMsgRegister(type, phoneNumber){
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.showToast("验证码发送成功")
                view?.sendRegisterCodeSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

    override fun verifyCode(smsCode: String, phone: String) {
        accountModel.verifyCode(smsCode, phone){
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.verifyCodeSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

    override fun register(phone: String, password: String, recommendCode: String) {
        accountModel.register(phone, password, recommendCode){
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.showToast("注册成功！")
                view?.registerSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }
        }
    }

    override fun login(phone: String, pwd: String) {
        accountModel.login(phone, pwd){
            start {
                view?.showLoading()
            }
            success {
                // Records the login result in User before loginSuccess runs, so that state is in
                // place when the view reacts.
                User.initAfterLogin(it)
                view?.closeLoading()
                view?.loginSuccess(phone, pwd)

            }
            error {
                view?.closeLoading()
                // Unlike the other error branches, this toasts the error object's toString()
                // rather than its msg field.
                view?.showToast(it?.toString())
            }
        }
    }
}
