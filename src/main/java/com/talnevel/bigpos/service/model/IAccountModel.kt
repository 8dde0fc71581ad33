/*
 * Declares the account operations: login, registration, SMS codes, status checks, passwords,
 * logout and push. Each takes plain strings or a request object plus a receiver lambda that
 * configures a SimpleDataResponseListener, typed with a CommonResponse of the expected payload.
 * Every method returns Unit, so results can reach the caller only through that listener.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.request.RegisterAccountRequest
import com.talnevel.bigpos.entity.request.ValidatorReqAndResp
import com.talnevel.bigpos.entity.response.CheckMercStatusResponse
import com.talnevel.bigpos.entity.response.LoginResponse
import com.talnevel.bigpos.entity.response.UserStatusResponse

interface IAccountModel {

    fun login(phone: String, pwd: String, response: SimpleDataResponseListener<CommonResponse<LoginResponse>>.() -> Unit)

    /**
     * Has the same signature as sendMsgValidator; the two differ only in name.
     */
    fun sendMsgRegister(type: String, phoneNumber: String, response: SimpleDataResponseListener<CommonResponse<ValidatorReqAndResp>>.() -> Unit)

    /**
     * The response payload is Any, so no typed data is returned.
     */
    fun register(phone: String, password: String, recommendCode: String, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun checkMercStatus(data: OnlyShopIdRequest, response: SimpleDataResponseListener<CommonResponse<CheckMercStatusResponse>>.() -> Unit)

    /**
     * Takes no input other than the listener lambda.
     */
    fun userStatus(response: SimpleDataResponseListener<CommonResponse<UserStatusResponse>>.() -> Unit)

    /**
     * The password and confirmPassword arguments are both passed to the implementation.
     */
    fun userForgetPwd(smsCode: String, password: String, confirmPassword: String, phoneNumber: String, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun sendMsgValidator(type: String, phoneNumber: String, response: SimpleDataResponseListener<CommonResponse<ValidatorReqAndResp>>.() -> Unit)

    fun verifyCode(code: String, phoneNumber: String, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun registerAccount(data: RegisterAccountRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun beingPushed(phoneNumber: String, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    /**
     * Like userStatus, this takes nothing but the listener lambda.
     */
    fun logout(response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    /**
     * The three strings have the same type, so positional callers must keep the order origin, new
     * password, account.
     */
    fun changePassword(originPasswd: String, regPasswd: String, regAccno: String, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)
}
