/*
 * Declares the two-way contract for password reset. The presenter sends an SMS code and submits
 * the new password, and the view receives the matching success callbacks on top of IBaseView.
 */
package com.talnevel.bigpos.ui.account.password

import com.talnevel.bigpos.core.base.IBaseView

/**
 * @Description: 忘记登录密码契约类
 */
interface ForgetPwdContract {


    interface View : IBaseView {
        /**
         * 获取验证码成功
         */
        fun codeSendSuccess()

        /**
         * 忘记密码成功
         */
        fun forgetPwdSuccess()

    }

    interface Presenter {
        /**
         * 发送验证码
         */
        fun sendMsgValidator(type: String, phoneNumber: String)


        /**
         * 忘记密码，设置新密码
         */
        fun setForgetPwd(smsCode: String, password: String, confirmPassword: String, phoneNumber: String)


    }
}
