/*
 * Drives the password reset screen by passing the user's requests to an account model and
 * reporting progress back to the view. Each of the two requests shows a loading indicator when it
 * starts. On success or error it closes the indicator, then either notifies the view of success or
 * shows the error text as a toast. View calls use safe calls, so they are skipped while no view is
 * attached.
 */
package com.talnevel.bigpos.ui.account.password

import com.socks.library.KLog
import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.service.model.IAccountModel

/**
 * 忘记密码
 */
class ForgetPwdPresenter(view: ForgetPwdContract.View, activity: ForgetPwdActivity) :
        BasePresenter<ForgetPwdContract.View, ForgetPwdActivity>(view, activity), ForgetPwdContract.Presenter {

    val tag: String = "ForgetPwdPresenter"

    /**
     * 账户模块
     */
    private val accountModel: IAccountModel by lazy {
        // Built lazily on the first request. The activity must implement LifecycleProvider, or
        // this cast throws ClassCastException.
        AccountModel(activity as LifecycleProvider<*>)
    }

    /**
     * 获取验证码
     */
    override fun sendMsgValidator(type: String, phoneNumber: String) {
        accountModel.sendMsgValidator(type, phoneNumber) {
            start {
                view?.showLoading()
            }

            success {
                KLog.d(tag, "[sendMsgValidator] send code success!")
                view?.closeLoading()
                view?.codeSendSuccess()
            }

            error {
                KLog.e(tag, "[sendMsgValidator] send code error: ${it?.toString()}")
                view?.closeLoading()
                view?.showToast(it?.toString())
            }
        }
    }

    /**
     * 忘记密码
     */
    override fun setForgetPwd(smsCode: String, password: String, confirmPassword: String, phoneNumber: String) {
        // Both passwords are passed on unchanged; this presenter never compares them.
        accountModel.userForgetPwd(smsCode, password, confirmPassword, phoneNumber) {
            start {
                view?.showLoading()
            }

            success {
                KLog.d(tag, "[register] register success!")
                view?.closeLoading()
                view?.forgetPwdSuccess()
            }

            // The indicator is closed before the toast, so it never stays visible after a failure.
            error {
                KLog.e(tag, "[register] register error: ${it?.toString()}")
                view?.closeLoading()
                view?.showToast(it?.toString())
            }
        }
    }
}
