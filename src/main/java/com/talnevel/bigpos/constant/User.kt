/*
 * Keeps the signed-in user's profile and status as mutable singleton state. initAfterLogin fills
 * it from a login response and also writes the token and other values into AppConfig.
 * updateUserStatus then overwrites the status fields from a status response. release resets only
 * the phone, image and nickname. The defaults hold until one of these runs.
 */
package com.talnevel.bigpos.constant

import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.LoginResponse
import com.talnevel.bigpos.entity.response.UserStatusResponse

/**
 *
 * 类描述：用户信息
 */

object User {
    var userPhone = ""

    var userImg: String? = ""

    var nickname: String? = ""
    var relationMechanismState: String? = ""
    var shopId: String? = ""
    var shopName: String? = ""
    var agentAccno: String? = ""
    var phoneNumber: String? = ""
    var userStatus: String? = "1"
    var bindStatus: String? = "1"
    var increaseStatus: String? = "0"
    var mercType: String? = "2"
    var onoffStatus: String? = "1"
    var isOpen: String? = "0"
    var regFlag: String? = "0"
    var lpName: String? = ""
    var branchHideOrShow: String? = "0"
    var isShow: String? = "0" //0:小金额提现隐藏 1支持小金额提现


    /**
     * Clears jumpLogin. agentAccno and phoneNumber both take regAccno. A null result nulls most
     * fields, but isOpen and isShow fall back to "0", and regFlag keeps its current value.
     */
    fun initAfterLogin(resp: CommonResponse<LoginResponse>) {
        AppConfig.accessToken = resp.meta.accessToken
        AppConfig.jumpLogin = false
        userPhone = resp.meta.username
        shopId = resp.result?.mercNo
        shopName = resp.result?.mercName
        agentAccno = resp.result?.regAccno
        phoneNumber = resp.result?.regAccno
        userStatus = resp.result?.mercStatus
        bindStatus = resp.result?.bindStatus
        isOpen = resp.result?.isOpen ?: "0"
        isShow = resp.result?.isShow ?: "0"
        regFlag = resp.result?.regFlag ?: regFlag
        AppConfig.pmmerId = resp.result?.pmmerId ?: ""
        AppConfig.routeFlagShow = resp.result?.routeFlagShow ?: ""

    }

    /**
     * Unlike at login, a missing regFlag becomes null here. onoffStatus falls back to empty rather
     * than its "1" default, and onOffPopUp has no fallback.
     */
    fun updateUserStatus(resp: CommonResponse<UserStatusResponse>) {
        shopId = resp.result?.mercNo
        agentAccno = resp.result?.agentAccno
        userStatus = resp.result?.mercStatus
        bindStatus = resp.result?.bindStatus
        increaseStatus = resp.result?.increaseStatus
        mercType = resp.result?.mercType
        regFlag = resp.result?.regFlag
        branchHideOrShow = resp.result?.onoffBranch ?: "0"
        AppConfig.checkRemark = resp.result?.checkRemark ?: ""
        AppConfig.actType = resp.result?.actType ?: ""
        onoffStatus = resp.result?.onoffStatus ?: ""
        AppConfig.mercNo = resp.result?.mercNo ?: ""
        AppConfig.mercName = resp.result?.mercName ?: ""
        AppConfig.lpName = resp.result?.lpName ?: ""
        AppConfig.mercinsuranceStatus = resp.result?.mercinsuranceStatus ?: ""
        AppConfig.couponStatus = resp.result?.couponStatus ?: ""
        AppConfig.onOffPopUp = resp.result?.onOffPopUp
    }

    fun release() {
        User.userPhone = ""
        // userImg becomes null, not the empty string it started with.
        User.userImg = null
        User.nickname = ""
        formatMerType()
    }

    /**
     * Defaults to the current mercType. For example, "1" gives 个体户, while null or any unlisted
     * code gives null.
     */
    fun formatMerType(type: String? = mercType) = when(type) {
        "0" -> "企业"
        "1" -> "个体户"
        "2" -> "个人"
        else -> null
    }
}
