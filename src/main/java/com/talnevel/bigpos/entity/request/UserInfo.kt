/*
 * Holds one user's account, identity, organisation, bank, balance and message data as a
 * Serializable value; the var fields, such as picture, nickname and bank details, can be changed
 * in place after construction.
 */
package com.talnevel.bigpos.entity.request

import java.io.Serializable

/**
 * 用户信息
 */
data class UserInfo(
    val userId: String,
    val phoneNumber: String,
    var pic: String?,
    var nickName: String?,
    val recommendCode: String,
    val identityNo: String?,
    val userName: String?,
    val userType: String,
    val isAuth: String,
    val agentType: String?,
    val orgId: String?,
    var orgName: String?,
    val orgCode: String?,
    var bankName: String?,
    var bankCardNo: String?,
    var bankBranchName: String?,
    var agentCerStatus: String?,
    val balance: String?,
    val userStar: String?,
    val hasMsg: Int,
    val adsUrl: String?,
    var userEmail: String?,
    var hasWithdrawPwd: String?,
    var isLogistics:String?,
    var customService: Map<String, String>?,
    var bankLogo:String?
):Serializable{

    companion object {
        /**
         * Being const in the companion makes this a static field of UserInfo, which Java
         * serialization checks when reading stored objects; changing it breaks reading older
         * forms.
         */
        private const val serialVersionUID:Long = 1
    }
}
