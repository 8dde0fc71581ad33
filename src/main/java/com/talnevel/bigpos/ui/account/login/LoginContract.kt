/*
 * Pairs the presenter's login call with the view callbacks for success or a password error.
 */
package com.talnevel.bigpos.ui.account.login

import com.talnevel.bigpos.core.base.IBaseView

interface LoginContract {

    interface Presenter {

        fun login(phone: String, pwd: String)

    }

    interface View : IBaseView {

        fun loginSuccess()

        fun passwordMistakeError(msg: String?)

    }
}
