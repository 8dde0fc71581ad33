/*
 * Runs the login flow: the phone and password go to an account model, and its start, success and
 * error callbacks become view calls. On error, loading is closed and failures are sorted by
 * whether their cause is a ServerException.
 */
package com.talnevel.bigpos.ui.account.login

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.core.net.exception.ServerException
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.service.model.IAccountModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class LoginPresenter(view: LoginContract.View, activity: LoginActivity) :
        BasePresenter<LoginContract.View, UenBaseActivity>(view, activity), LoginContract.Presenter {

    /**
     * Built on first login call; the cast needs the activity to implement LifecycleProvider, or it
     * throws then.
     */
    private val accountModel: IAccountModel by lazy { AccountModel(activity as LifecycleProvider<*>) }


    override fun login(phone: String, pwd: String) {
        accountModel.login(phone, pwd) {
            start {
                view?.showLoading()
            }

            success {
                // User state is set before loginSuccess, so the view sees the logged-in user.
                User.initAfterLogin(it)
                view?.closeLoading()
                view?.loginSuccess()
            }

            error {
                view?.closeLoading()
                // A null error or a non-server cause falls to the else branch.
                when (it?.cause) {
                    is ServerException -> {
                        val se = it?.cause as ServerException
                        // Only these two codes get the password handling; other server codes show
                        // their message as a toast.
                        if (se.code == "err.7005" || se.code == "err.7009") {
                            //密码错误特殊处理
                            view?.passwordMistakeError(se.msg)
                        } else {
                            view?.showToast(se.msg)
                        }
                    }
                    else -> {
                        view?.showToast(it?.toString())
                    }
                }

            }
        }
    }

}
