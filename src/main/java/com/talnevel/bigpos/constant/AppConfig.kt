/*
 * Holds mutable client and session state for the whole process in one object. @JvmField turns each
 * property into a static field that Java can read, and the @JvmStatic getX() functions give Java
 * callers static getters as well. Merchant and authentication values are filled in during a
 * session. release() clears them on logout but leaves the app key, client name, client version,
 * odName and the two flags as they are.
 */
package com.talnevel.bigpos.constant

/**
 *
 * 类描述：AppConfig : 客户端与会话的全局配置（字段与 getX() 两种写法都有调用方）
 */
object AppConfig {
    @JvmField var appKey = "YOUR_APP_KEY"
    @JvmField var accessToken = ""
    @JvmField var clientName = ""
    @JvmField var clientVersion = ""
    @JvmField var odName = "sfb"
    @JvmField var jumpLogin = false
    @JvmField var isFirstRegister = false
    // 另一种写法，与 isFirstRegister 同一个值
    var firstRegister: Boolean
        get() = isFirstRegister
        set(value) { isFirstRegister = value }

    // 商户信息
    @JvmField var pmmerId = ""
    @JvmField var mercNo = ""
    @JvmField var mercName = ""
    @JvmField var lpName = ""
    @JvmField var checkRemark = ""
    @JvmField var actType = ""
    @JvmField var couponStatus = ""
    @JvmField var mercinsuranceStatus = ""
    @JvmField var routeFlagShow = ""
    /**
     * Nullable, so null is a third state besides true and false; release() sets it back to null.
     */
    @JvmField var onOffPopUp: Boolean? = null
    @JvmField var imgFlag = "0"
    @JvmField var imgStatus = "1"

    // 开通商户时的认证信息
    @JvmField var authUserName = ""
    @JvmField var authBankName = ""
    @JvmField var authBankNo = ""
    @JvmField var authBankNum = ""

    @JvmStatic fun getAppKey() = appKey
    @JvmStatic fun getAccessToken() = accessToken
    @JvmStatic fun getClientName() = clientName
    @JvmStatic fun getClientVersion() = clientVersion

    /**
     * 释放会话数据（退出登录）
     */
    @JvmStatic fun release() {
        // imgFlag and imgStatus go back to their starting values "0" and "1" instead of empty
        // strings, like every other session field.
        accessToken = ""
        pmmerId = ""; mercNo = ""; mercName = ""; lpName = ""; checkRemark = ""; actType = ""
        couponStatus = ""; mercinsuranceStatus = ""; routeFlagShow = ""; onOffPopUp = null
        imgFlag = "0"; imgStatus = "1"
        authUserName = ""; authBankName = ""; authBankNo = ""; authBankNum = ""
    }
}
