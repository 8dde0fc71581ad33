// Back-end stand-in, area "account": app start (version check), SMS codes, register, login, password, user status.
package com.talnevel.stub

/** An app user and its merchant; [merchant] holds the status fields LoginResponse/UserStatusResponse carry. */
class Account(val phone: String, var password: String, val agentAccno: String, val recordId: Long) {
    val merchant = mutableMapOf<String, Any?>(
            "mercNo" to "", "mercName" to "", "pmmerId" to "", "lpName" to "", "mercStatus" to "0", "bindStatus" to "0",
            "mercType" to "2", "regFlag" to "0", "isOpen" to "0", "isShow" to "0", "increaseStatus" to "0",
            "onoffBranch" to "0", "onoffStatus" to "0", "routeFlagShow" to "0", "checkRemark" to "", "actType" to "",
            "mercinsuranceStatus" to "0", "couponStatus" to "0", "onOffPopUp" to false)
}

class AccountApi(private val server: BackendServer) {
    /** phone -> account. */
    val accounts = HashMap<String, Account>()
    /** phone -> the last SMS code sent to it (register or forgotten password); used up by a registration/reset. */
    private val smsCodes = HashMap<String, String>()
    /** phones whose register code app/checkCode accepted (app/saveAppuser without smsCode needs one). */
    private val verified = HashSet<String>()
    /** VersionInfo the version check answers: state "0" optional update, "1" forced, "2" go on, "3" app at risk. */
    var version = mapOf<String, Any?>("state" to "2", "phoneVersion" to "1.0.0", "downLoadUrl" to null, "versionDetail" to null)
    /** Called with (phone, code) for each code sent, as the phone would receive it. */
    var onSms: (String, String) -> Unit = { _, _ -> }

    /** The last SMS code sent to [phone], as the phone received it. */
    fun smsCode(phone: String): String? = synchronized(server) { smsCodes[phone] }

    fun setVersion(state: String, phoneVersion: String = "1.0.0", downLoadUrl: String? = null, versionDetail: String? = null) {
        version = mapOf("state" to state, "phoneVersion" to phoneVersion, "downLoadUrl" to downLoadUrl, "versionDetail" to versionDetail)
    }

    /** Back office: an account registered without the app (tests, start command); a known phone gets the new password. */
    fun add(phone: String, password: String, agentAccno: String = ""): Account = synchronized(server) {
        accounts[phone]?.also { it.password = password }
                ?: Account(phone, password, agentAccno, accounts.size + 1L).also { accounts[phone] = it }
    }

    /** Back office: the merchant of [phone] opened (numbers given, statuses open). */
    fun openMerchant(phone: String, mercName: String) = synchronized(server) {
        val acc = accounts.getValue(phone)
        acc.merchant += mapOf("mercNo" to "8981000" + "%08d".format(acc.recordId), "pmmerId" to "P" + acc.recordId,
                "mercName" to mercName, "lpName" to mercName, "mercStatus" to "3", "bindStatus" to "1", "regFlag" to "2",
                "isOpen" to "1", "onoffStatus" to "1")
    }

    private fun known(phone: String) = accounts[phone] ?: fail("err.7001", "该手机号未注册")

    private fun sendCode(phone: String, type: String): Any {
        val code = "%06d".format((0..999999).random())
        smsCodes[phone] = code
        onSms(phone, code)
        return mapOf("type" to type, "phone" to phone)
    }

    private fun checkCode(phone: String, code: String) {
        if (smsCodes[phone] != code) fail("err.7003", "验证码错误")
    }

    init {
        server.route("app/checkVersion", auth = false) { version }
        server.route("app/register/getSmsCode", auth = false) { sendCode(it.str("regAccno"), "1") }
        server.route("app/forgetpwd/getSmsCode", auth = false) { sendCode(known(it.str("regAccno")).phone, "2") }
        server.route("app/checkCode", auth = false) {
            val phone = it.str("regAccno")
            checkCode(phone, it.str("smsCode"))
            if (phone in accounts) fail("err.7002", "该手机号已注册")
            verified += phone
            null
        }
        server.route("app/saveAppuser", auth = false) {
            val phone = it.str("regAccno")
            // with smsCode (RegisterAccountRequest) a registered phone is registered anew; without, app/checkCode came first
            if (it.data["smsCode"] != null) checkCode(phone, it.str("smsCode"))
            else if (phone !in verified || phone in accounts) fail("err.7003", "请先验证短信验证码")
            smsCodes -= phone
            verified -= phone
            add(phone, it.str("regPasswd"), it.data["agentAccno"] as? String ?: "").recordId.toString()
        }
        server.route("app/login", auth = false) {
            val acc = known(it.str("regAccno"))
            if (acc.password != it.str("regPasswd")) fail("err.7005", "密码错误")
            it.token = java.util.UUID.randomUUID().toString()
            it.account = acc
            server.sessions[it.token] = acc
            acc.merchant + mapOf("recordId" to acc.recordId, "regAccno" to acc.phone, "regPasswd" to acc.password)
        }
        server.route("app/resetPassword", auth = false) {
            val acc = known(it.str("regAccno"))
            checkCode(acc.phone, it.str("smsCode"))
            smsCodes -= acc.phone
            acc.password = it.str("regPasswd")
            null
        }
        server.route("user/getUserStatus") {
            it.me.merchant + mapOf("recordId" to it.me.recordId, "regAccno" to it.me.phone, "agentAccno" to it.me.agentAccno)
        }
        server.route("user/editPassword") {
            if (it.me.password != it.str("originPasswd")) fail("err.7006", "原密码错误")
            it.me.password = it.str("regPasswd")
            null
        }
        server.route("user/logout") {
            server.sessions -= it.token
            it.token = ""
            it.account = null
            null
        }
    }
}
