/*
 * Runs the main screen's account and insurance requests through two lazily built models and turns
 * each request's start, success and error callbacks into calls on the view. Wherever a loading
 * indicator is shown on start, it is closed on both success and error before anything else reaches
 * the view. Every view call uses a safe call, so it is skipped while the view is null.
 * checkMercStatus also writes shared AppConfig flags and posts EventBus events.
 */
package com.talnevel.bigpos.ui.main

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.EventCode
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.eventbus.CommonEvent
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.service.model.IAccountModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.ui.security.CapitalSecurityModel
import org.greenrobot.eventbus.EventBus

class MainPresenter constructor(view: MainContract.View, activity: UenBaseActivity) :
    BasePresenter<MainContract.View, UenBaseActivity>(view, activity), MainContract.Presenter {
    /**
     * The activity is cast to LifecycleProvider only on first use, so an activity lacking that
     * interface throws ClassCastException at that point.
     */
    private val accountModel: IAccountModel by lazy {
        AccountModel(activity as LifecycleProvider<*>)
    }
    private val capitalSecurityModel: CapitalSecurityModel by lazy {
        CapitalSecurityModel(activity as LifecycleProvider<*>)
    }

    override fun userStatus() {
        accountModel.userStatus {
            start { }
            success {
                // The global user status is stored before the view is told, so the view reads the
                // new status.
                User.updateUserStatus(it)
                view?.queryUserStatusSuccess()
            }
            error {
                view?.showToast(it?.toString())
                view?.queryUserStatusFailure()
            }
        }
    }

    override fun beingPushed() {
        // The !! throws before any request is sent if User.phoneNumber is null.
        accountModel.beingPushed(User.phoneNumber!!) {
            start { }
            success { }
            error {
                view?.showToast(it?.toString())
            }
        }
    }

    override fun logout() {
        accountModel.logout {
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                view?.logoutSuccess()
            }
            error {
                view?.closeLoading()
            }
        }
    }

    override fun openInsurance(data: OpenInsuranceResponse) {
        capitalSecurityModel.openInsurance(data) {
            start { view?.showLoading() }
            success {
                view?.closeLoading()
                view?.openInsurance()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.toString())
            }
        }
    }

    override fun checkMercStatus(data: OnlyShopIdRequest) {
        accountModel.checkMercStatus(data){
            start { view?.showLoading() }
            success {resp->
                view?.closeLoading()
                resp.result?.apply {
                    // A missing imgFlag is stored as "0" and a missing imgStatus as "1".
                    AppConfig.imgFlag = imgFlag ?:"0"
                    AppConfig.imgStatus = imgStatus ?:"1"
                    // These branches test the raw, not the defaulted, values: imgFlag null with
                    // imgStatus "0" stores "0" but posts no event.
                    if(imgFlag == "1" || imgFlag == "2"|| imgFlag == "3"||imgFlag == "4"||imgFlag ==  "5"){
                        EventBus.getDefault().post(CommonEvent(EventCode.MSGUPDAYEMERCIMG))
                    }else if(imgFlag == "0" && imgStatus == "0"){
                        EventBus.getDefault().post(CommonEvent(EventCode.MSGFILINGIMG))
                    }
                }
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.toString())
            }
        }
    }
}
