/*
 * Keeps the current user's info response in memory and mirrors it into ACache under
 * ACacheKey.USER_INFO, stored with USER_INFO_SAVE_TIME. get loads the cached copy the first time
 * it finds memory empty. update replaces both copies, and the field updaters change the in-memory
 * result and then write the whole object back. clear empties both. The updaters, isAuth and
 * isBindingCard read only the in-memory field, so they act on nothing until get or update has
 * filled it.
 */
package com.talnevel.tgb.service.manager

import com.socks.library.KLog
import com.talnevel.bigpos.App
import com.talnevel.bigpos.constant.ACacheKey
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.UserInfo
import com.talnevel.bigpos.util.common.ACache

/**
 * 用户信息管理
 */
object UserInfoCacheManager {

    /**
     * 当前用户信息
     */
    private var userInfo: CommonResponse<UserInfo>? = null

    fun get(): CommonResponse<UserInfo>? {
        if (userInfo == null) {
            val o = ACache.get(App.application).getAsObject(ACacheKey.USER_INFO)
            // Any cached object that is not a CommonResponse leaves userInfo null, so the next
            // call reads the cache again; the UserInfo type argument cannot be checked at runtime.
            userInfo = if (o is CommonResponse<*>) o as CommonResponse<UserInfo> else null
        }
        return userInfo
    }

    /**
     * 初始化用户信息
     *
     * @param info
     */
    fun update(info: CommonResponse<UserInfo>?) {
        // A null argument is ignored and leaves both memory and cache as they were; use clear to
        // remove the info.
        if (info != null) {
            userInfo = info
            ACache.get(App.application).put(ACacheKey.USER_INFO, info, ACacheKey.USER_INFO_SAVE_TIME)
        }
    }

    /**
     * 修改银行卡账户信息
     *
     * @param cardNum      账户
     * @param bankName     开户行
     * @param branchName 支行信息
     */
    fun updateAccountCard(cardNum: String, bankName: String, branchName: String) {
        // With nothing loaded this does nothing and writes nothing; with a null result the fields
        // are skipped but the response is still written back.
        if (userInfo != null) {
            if (userInfo?.result != null) {
                userInfo?.result?.bankCardNo = cardNum
            }
            if (userInfo?.result != null) {
                userInfo?.result?.bankName = bankName
            }
            if (userInfo?.result != null) {
                userInfo!!.result!!.bankBranchName = branchName
            }
            // Rewrites the whole response under the same key with the same save time, replacing
            // the cached copy.
            ACache.get(App.application).put(ACacheKey.USER_INFO, userInfo!!, ACacheKey.USER_INFO_SAVE_TIME)
        }
    }

    /**
     * 修改账户信息
     *
     * @param userName 用户姓名
     */
    fun updateUserName(userName: String) {
        if (userInfo != null) {
            if (userInfo?.result != null) {
                userInfo?.result?.orgName = userName
            }
            // The full object is saved again even though only orgName changed, so the cache stays
            // identical to memory.
            ACache.get(App.application).put(ACacheKey.USER_INFO, userInfo!!, ACacheKey.USER_INFO_SAVE_TIME)
        }
    }

    /**
     * 是否实名认证
     *
     * @return 是否实名认证
     */
    val isAuth: Boolean
        get() = "1" == if (userInfo != null && userInfo!!.result != null) userInfo!!.result!!.isAuth else null

    /**
     * 清空信息
     */
    fun clear() {
        // Both copies must be cleared, or the next get would reload the old user from the cache.
        userInfo = null
        ACache.get(App.application).remove(ACacheKey.USER_INFO)
    }

    fun isBindingCard(): Boolean {
        KLog.e("UserInfoCacheManager", "isBindingCard--" + (if (userInfo != null && userInfo!!.result != null) userInfo!!.result!!.bankCardNo else null))
        // True only when bankCardNo is non-null and non-empty; for example "" or a missing result
        // both give false.
        return !(if (userInfo != null && userInfo!!.result != null) userInfo!!.result!!.bankCardNo else null).isNullOrEmpty()
    }

    /**
     * 修改邮箱
     *
     * @param userEmail 邮箱
     */
    fun updateUserEmail(userEmail: String) {
        if (userInfo != null) {
            if (userInfo?.result != null) {
                userInfo?.result?.userEmail = userEmail
            }
            ACache.get(App.application).put(ACacheKey.USER_INFO, userInfo!!, ACacheKey.USER_INFO_SAVE_TIME)
        }
    }

    /**
     * 修改用户提现密码状态
     *
     * @param withdrawalParameter 提现密码状态
     */
    fun updateUserWithdrawalPassword(withdrawalParameter: String) {
        if (userInfo != null) {
            if (userInfo?.result != null) {
                userInfo?.result?.hasWithdrawPwd = withdrawalParameter
            }
            ACache.get(App.application).put(ACacheKey.USER_INFO, userInfo!!, ACacheKey.USER_INFO_SAVE_TIME)
        }
    }

}
