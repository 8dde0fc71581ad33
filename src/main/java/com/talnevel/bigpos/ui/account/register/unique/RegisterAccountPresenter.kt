/*
 * Runs the account registration screen's three server calls: sending the registration code,
 * registering and logging in. Each call goes through a lazily built AccountModel and reacts
 * through start, success and error blocks. These blocks show and close the loading indicator, then
 * report back to the view. The view is reached by a null-safe call, so a callback that arrives
 * when it is null does nothing. A successful login passes its result to User.initAfterLogin before
 * the view is told.
 */
package com.talnevel.bigpos.ui.account.register.unique

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.RegisterAccountRequest
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class RegisterAccountPresenter(view:RegisterAccountContract.View,activity:UenBaseActivity):BasePresenter<RegisterAccountContract.View,UenBaseActivity>(view, activity),
    RegisterAccountContract.Presenter {


    /**
     * Built on first use; the cast throws ClassCastException unless the activity implements
     * LifecycleProvider.
     */
    private val accountModel by lazy { AccountModel(activity as LifecycleProvider<*>) }


    override fun getRegisterCode(phoneNumber: String) {
        accountModel.sendMsgRegister("",phoneNumber){
            start {
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.showToast("验证码发送成功")
                // Runs after the toast, so the view is notified only once the code request has
                // succeeded.
                view?.sendRegisterCodeSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.msg)
            }

        }
    }


    override fun registerAccount(data: RegisterAccountRequest) {
        accountModel.registerAccount(data){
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
                // Unlike the code request, a failed registration also calls registerError, so the
                // view can react beyond the message.
                view?.registerError()
                view?.showToast(it?.msg)
            }
        }
    }



    override fun login(phone: String, pwd: String) {
        accountModel.login(phone,pwd){
            start {
                view?.showLoading()
            }
            success {
                // Runs before closeLoading and loginSuccess, so the result is stored before the
                // view's handler is called.
                User.initAfterLogin(it)
                view?.closeLoading()

                // The same phone and password that were sent are passed back to the view.
                view?.loginSuccess(phone, pwd)
            }

            error {
                view?.closeLoading()
                // The server message is shown, as in the other two
                // calls.
                view?.showToast(it?.msg)
            }
        }
    }


}
