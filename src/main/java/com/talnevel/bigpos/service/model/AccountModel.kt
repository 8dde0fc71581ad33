/*
 * Sends the account requests (login, logout, verification codes, registration, password changes,
 * user and merchant status, push) to the server, all through one fixed pipeline. Each method wraps
 * a value from Utils.getMeta and a body in a CommonRequest, turns the matching ApiUtils.api() call
 * into an observable bound to the shared lifecycleProvider, lets the caller configure a new
 * SimpleDataResponseListener through a receiver lambda, and passes the result to
 * HttpManager.doHttpDeal. No method returns data; results reach the caller only through the
 * listener it configured.
 */
package com.talnevel.bigpos.service.model

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonBlankRequest
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.ChangePasswordRequest
import com.talnevel.bigpos.entity.request.ForgetPwdRequest
import com.talnevel.bigpos.entity.request.LoginRequest
import com.talnevel.bigpos.entity.request.NoParamRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.request.PushRequest
import com.talnevel.bigpos.entity.request.RegisterAccountRequest
import com.talnevel.bigpos.entity.request.RegisterCodeVerifyRequest
import com.talnevel.bigpos.entity.request.RegisterRequest
import com.talnevel.bigpos.entity.request.TestValidatorReqAndResp
import com.talnevel.bigpos.entity.request.ValidatorReqAndResp
import com.talnevel.bigpos.entity.response.CheckMercStatusResponse
import com.talnevel.bigpos.entity.response.LoginResponse
import com.talnevel.bigpos.entity.response.UserStatusResponse
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils

/**
 * lifecycleProvider may be null and is passed unchanged into every HttpRxObservable.getObservable
 * call; the class holds no other state, so one instance can issue any number of requests.
 */
class AccountModel(private val lifecycleProvider: LifecycleProvider<*>?) : IAccountModel {

    /**
    * @param phone  电话号码
    * @param password  密码
    * */
    override fun login(phone: String, password: String,
                       response:SimpleDataResponseListener<CommonResponse<LoginResponse>>.() -> Unit) {
        // login, logout, sendMsgValidator and userForgetPwd pass this same code string to
        // Utils.getMeta, while the other methods pass an empty string.
        val meta = Utils.getMeta("100100401")
        val body = LoginRequest(phone, password)
        // The CommonRequest wrapper is the same for every call; only the body type changes from
        // endpoint to endpoint.
        val req = CommonRequest(meta, body)

        // The Retrofit call is turned into an observable together with lifecycleProvider, so every
        // request from this instance is tied to the same lifecycle owner.
        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().login(req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<LoginResponse>>()
        // The caller's lambda runs with the new listener as its receiver, so the callbacks it sets
        // are attached before the listener is wrapped and dispatched; moving this line after
        // doHttpDeal would send the request before those callbacks were set.
        response(observer)
        // The tag string names the operation for this observer; each method passes its own method
        // name, for example "login" here and "logout" below.
        val rxObserver = UenRxObserverListener("login", observer)
        val requestRetrofit = RetrofitRequest<CommonResponse<LoginResponse>>(rxObserver, observable)
        // Dispatch is left entirely to HttpManager; this method returns Unit, and the server's
        // answer comes back only through the listener configured above.
        HttpManager.doHttpDeal(requestRetrofit)
    }

    /**
     * 登出
     */
    override fun logout(response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("100100401")
        // Logout sends a CommonBlankRequest built with no arguments as its body, so besides the
        // meta value the request carries no fields from the caller.
        val body = CommonBlankRequest()
        val req = CommonRequest(meta,body)

        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().logout(req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<Any>>()
        response(observer)
        val rxObserver = UenRxObserverListener("logout", observer)
        val requestRetrofit = RetrofitRequest<CommonResponse<Any>>(rxObserver, observable)
        HttpManager.doHttpDeal(requestRetrofit)
    }

    /**
     * 忘记密码发送验证码
     */
    override fun sendMsgValidator(type: String, phoneNumber: String,
                           response: SimpleDataResponseListener<CommonResponse<ValidatorReqAndResp>>.() -> Unit) {
        val meta = Utils.getMeta("100100401")
        // Only phoneNumber goes into the body; the body is a TestValidatorReqAndResp while the
        // response is typed as ValidatorReqAndResp.
        val body = TestValidatorReqAndResp(phoneNumber)
        val req = CommonRequest(meta, body)

        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().sendMsgValidator( req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<ValidatorReqAndResp>>()
        response(observer)
        val rxObserver = UenRxObserverListener("sendMsgValidator", observer)
        val requestRetrofit = RetrofitRequest<CommonResponse<ValidatorReqAndResp>>(rxObserver, observable)
        HttpManager.doHttpDeal(requestRetrofit)
    }

    /**
     * 注册发送验证码
     */
    override fun sendMsgRegister(type: String, phoneNumber: String,
                                   response: SimpleDataResponseListener<CommonResponse<ValidatorReqAndResp>>.() -> Unit) {
        // Builds the same body as sendMsgValidator; the two methods differ in the Utils.getMeta
        // argument and the API endpoint called.
        val meta = Utils.getMeta("")
        val body = TestValidatorReqAndResp(phoneNumber)
        val req = CommonRequest(meta, body)

        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().sendMsgRegister( req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<ValidatorReqAndResp>>()
        response(observer)
        val rxObserver = UenRxObserverListener("sendMsgRegister", observer)
        val requestRetrofit = RetrofitRequest<CommonResponse<ValidatorReqAndResp>>(rxObserver, observable)
        HttpManager.doHttpDeal(requestRetrofit)
    }

    /**
     * 验证码_验证
     */
    override fun verifyCode(code: String, phoneNumber: String,
                            response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // The constructor takes the code first and the phone number second, the same order as
        // verifyCode's parameters; swapping them would put each value in the other field.
        val body = RegisterCodeVerifyRequest(code,phoneNumber)
        val req = CommonRequest(meta, body)

        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().registerCodeVerify( req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<Any>>()
        response(observer)
        val rxObserver = UenRxObserverListener("verifyCode", observer)
        val requestRetrofit = RetrofitRequest<CommonResponse<Any>>(rxObserver, observable)
        HttpManager.doHttpDeal(requestRetrofit)
    }

    /**
     * 用户忘记密码
     */
    override fun userForgetPwd(smsCode: String, password: String, confirmPassword: String, phoneNumber: String,
                               response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("100100401")
        // The body carries the SMS code, the new password and the phone number, in that order.
        val body = ForgetPwdRequest(smsCode, password, phoneNumber)
        val req = CommonRequest(meta, body)

        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().userForgetPwd( req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<Any>>()
        response(observer)
        val rxObserver = UenRxObserverListener("userForgetPwd", observer)
        val requestRetrofit = RetrofitRequest<CommonResponse<Any>>(rxObserver, observable)
        HttpManager.doHttpDeal(requestRetrofit)
    }

    /**
     * 注册
     */
    override fun register(phone: String, password: String, recommendCode: String,
                          response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // recommendCode is put into the body as given; none of the inputs is checked here before
        // sending.
        val body = RegisterRequest(phone, password, recommendCode)
        val req = CommonRequest(meta,body)

        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().register(req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<Any>>()
        response(observer)
        val rxObserver = UenRxObserverListener("register", observer)
        val requestRetrofit = RetrofitRequest<CommonResponse<Any>>(rxObserver, observable)
        HttpManager.doHttpDeal(requestRetrofit)
    }

    /**
     * 注册账户
     * */
    override fun registerAccount(data: RegisterAccountRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // The caller's RegisterAccountRequest is used directly as the body, so the caller fills in
        // every field.
        val req = CommonRequest(meta,data)

        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().registerAccount(req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<Any>>()
        response(observer)
        val rxObserver = UenRxObserverListener("registerAccount", observer)
        val requestRetrofit = RetrofitRequest<CommonResponse<Any>>(rxObserver, observable)
        HttpManager.doHttpDeal(requestRetrofit)
    }

    /**
     * 修改密码
     */
    override fun changePassword(originPasswd: String, regPasswd: String, regAccno: String,
                                response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // The body takes originPasswd, regPasswd and regAccno in this order; since the old and new
        // passwords are both strings, swapping the arguments would still compile but send each one
        // in the other's field.
        val body = ChangePasswordRequest(originPasswd, regPasswd, regAccno)
        val req = CommonRequest(meta, body)

        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().changePassword(req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<Any>>()
        response(observer)
        val rxObserver = UenRxObserverListener("changePassword", observer)
        val requestRetrofit = RetrofitRequest<CommonResponse<Any>>(rxObserver, observable)
        HttpManager.doHttpDeal(requestRetrofit)
    }

    /**
     * 获取用户状态（类型）
     */
    override fun userStatus(response: SimpleDataResponseListener<CommonResponse<UserStatusResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // NoParamRequest is built with no arguments, so the caller supplies nothing for the user
        // status query.
        val body = NoParamRequest()
        val req = CommonRequest(meta, body)

        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().userStatus(req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<UserStatusResponse>>()
        response(observer)
        val rxObserver = UenRxObserverListener("userStatus", observer)
        val requestRetrofit = RetrofitRequest<CommonResponse<UserStatusResponse>>(rxObserver, observable)
        HttpManager.doHttpDeal(requestRetrofit)
    }

    /**
     * 推送请求，传手机号
     */
    override fun beingPushed(
            phoneNumber: String,
            response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // Only the phone number goes into the PushRequest body.
        val body = PushRequest(phoneNumber)
        val req = CommonRequest(meta, body)

        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().beingPushed(req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<Any>>()
        response(observer)
        val rxObserver = UenRxObserverListener("beingPushed", observer)
        val requestRetrofit = RetrofitRequest<CommonResponse<Any>>(rxObserver, observable)
        HttpManager.doHttpDeal(requestRetrofit)
    }

    /**
     * 查询商户状态
     * @param data 服务商号
     */
    override fun checkMercStatus(
            data: OnlyShopIdRequest,
            response: SimpleDataResponseListener<CommonResponse<CheckMercStatusResponse>>.() -> Unit) {
        val meta = Utils.getMeta("")
        // As in registerAccount, the caller's OnlyShopIdRequest is used as the body unchanged.
        val req = CommonRequest(meta, data)

        val observable = HttpRxObservable
                .getObservable(ApiUtils.api().checkMercStatus( req), lifecycleProvider)
        val observer = SimpleDataResponseListener<CommonResponse<CheckMercStatusResponse>>()
        response(observer)
        val rxObserver = UenRxObserverListener("checkMercStatus", observer)
        // The same type argument runs through the listener, the observer and RetrofitRequest, so
        // the listener's callbacks receive a CommonResponse<CheckMercStatusResponse>.
        val requestRetrofit = RetrofitRequest<CommonResponse<CheckMercStatusResponse>>(rxObserver, observable)
        HttpManager.doHttpDeal(requestRetrofit)
    }
}
