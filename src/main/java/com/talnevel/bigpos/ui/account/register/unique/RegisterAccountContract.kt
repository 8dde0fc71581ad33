/*
 * Registration contract: the presenter registers, sends a code to a phone number and logs in. The
 * view gets success or error for each, and a successful login hands back the phone and password.
 */
package com.talnevel.bigpos.ui.account.register.unique

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.RegisterAccountRequest

interface RegisterAccountContract {
    interface Presenter {
        fun registerAccount(data: RegisterAccountRequest)
        fun getRegisterCode(phoneNumber: String)
        fun login(phone: String, pwd: String)
    }

    interface View : IBaseView {
        fun registerSuccess()
        fun registerError()
        fun sendRegisterCodeSuccess()
        fun loginSuccess(phone: String, pwd: String)
    }
}
