/*
 * Runs AccountModel's SMS check, register and login calls against the shared test back end,
 * checking the session state saved after login and the server's error codes. StubBackend.reply
 * returns what reached success or throws the ApiException that reached error, and serverCode
 * unwraps that exception's ServerException cause to its code.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.core.net.exception.ApiException
import com.talnevel.bigpos.core.net.exception.ServerException
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.ValidatorReqAndResp
import com.talnevel.bigpos.entity.response.LoginResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountModelTest {
    private val server = StubBackend.server
    private val model = AccountModel(null)

    private fun serverCode(call: () -> Unit) = (assertThrows(ApiException::class.java, call).cause as ServerException).code

    @Test
    fun registerWithSmsCodeThenLogIn() {
        // Each test uses its own phone number, because the back end is shared across tests and
        // keeps the accounts it has stored.
        val phone = "13912340001"
        StubBackend.reply<CommonResponse<ValidatorReqAndResp>> { model.sendMsgRegister("", phone, it) }
        // A wrong SMS code is rejected with err.7003, and then the real code, read back from the
        // server, is accepted.
        assertEquals("err.7003", serverCode { StubBackend.reply<CommonResponse<Any>> { model.verifyCode("000000", phone, it) } })
        StubBackend.reply<CommonResponse<Any>> { model.verifyCode(server.account.smsCode(phone)!!, phone, it) }
        StubBackend.reply<CommonResponse<Any>> { model.register(phone, "abc123", "", it) }
        // The merchant is opened before login, so the login reply carries the shop fields compared
        // below.
        server.account.openMerchant(phone, "小店")

        User.initAfterLogin(StubBackend.reply { model.login(phone, "abc123", it) })
        // The token saved by initAfterLogin must equal the single session the server holds for
        // this phone.
        assertEquals(server.sessions.filterValues { it.phone == phone }.keys.single(), AppConfig.accessToken)
        assertEquals(phone, User.userPhone)
        val merchant = server.account.accounts.getValue(phone).merchant
        assertEquals(listOf(merchant["mercNo"], "小店", "3", merchant["pmmerId"]),
                listOf(User.shopId, User.shopName, User.userStatus, AppConfig.pmmerId))
    }

    @Test
    fun wrongPasswordIsErr7005() {
        server.account.add("13912340002", "abc123")
        assertEquals("err.7005", serverCode { StubBackend.reply<CommonResponse<LoginResponse>> { model.login("13912340002", "abc124", it) } })
    }
}
