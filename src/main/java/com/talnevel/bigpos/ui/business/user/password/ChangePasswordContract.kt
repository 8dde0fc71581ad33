package com.talnevel.bigpos.ui.business.user.password

import com.talnevel.bigpos.core.base.IBaseView

/**
 * Pairs the password screen's callbacks with the presenter's single change-password request.
 */
interface ChangePasswordContract {

    interface View : IBaseView {
        fun changePasswordSuccess()
    }

    interface Presenter {
        fun changePassword(originPasswd: String, regPasswd: String)
    }
}
