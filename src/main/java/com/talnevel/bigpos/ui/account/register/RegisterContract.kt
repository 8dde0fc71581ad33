/*
 * Declares the registration contract. View lists the callbacks a screen receives: code sent, code
 * verified or rejected, registered, logged in. Presenter lists the requests it can make, from
 * sending an SMS code to logging in.
 */
package com.talnevel.bigpos.ui.account.register

import com.talnevel.bigpos.core.base.IBaseView

interface RegisterContract {
    // 回调接口
    interface View : IBaseView {
        fun sendRegisterCodeSuccess()

        fun verifyCodeFail()

        fun verifyCodeSuccess()
        fun registerSuccess()
        fun loginSuccess(phone: String, pwd: String)
    }

    // 请求接口
    interface Presenter {
        /**
         * type defaults to an empty string, and RegisterFragment1 passes "1".
         */
        fun getRegisterCode(type:String = "", phoneNumber:String)

        fun verifyCode(smsCode:String , phone: String)

        fun register(phone: String, password: String, recommendCode:String)

        fun login(phone: String, pwd: String)
    }

}
