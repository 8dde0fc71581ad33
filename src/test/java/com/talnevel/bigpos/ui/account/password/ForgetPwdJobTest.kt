package com.talnevel.bigpos.ui.account.password

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.LoginResponse
import com.talnevel.bigpos.service.model.AccountModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Types [text] into this field as a user does: a tap on the field opens the secure keyboard, then one tap per key. */
fun EditText.typeOnSecureKeyboard(text: String) {
    dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    val keyboard = rootView.findViewById<ViewGroup>(R.id.input_keyboard)
    assertEquals(View.VISIBLE, keyboard.visibility)
    fun keys(v: View): List<Button> = if (v is Button) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { keys(v.getChildAt(it)) } else emptyList()
    text.forEach { c -> keys(keyboard).first { it.text.toString() == c.toString() }.performClick() }
}

@RunWith(RobolectricTestRunner::class)
class ForgetPwdJobTest {
    private val server = StubBackend.server

    private fun screen(phone: String): ForgetPwdActivity = Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().get().apply {
        findViewById<EditText>(R.id.etPhone).typeOnSecureKeyboard(phone)
        findViewById<View>(R.id.btnSendCode).performClick()
        StubBackend.await { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
    }

    private fun logIn(phone: String, password: String) = StubBackend.reply<CommonResponse<LoginResponse>> { AccountModel(null).login(phone, password, it) }

    @Test
    fun resetWithTheSmsCodeThenLogInWithTheNewPassword() {
        server.account.add("13912360001", "abc123")
        val activity = screen("13912360001")
        assertEquals("13912360001", activity.findViewById<EditText>(R.id.etPhone).text.toString().replace(" ", ""))
        activity.findViewById<EditText>(R.id.etCode).typeOnSecureKeyboard(server.account.smsCode("13912360001")!!)
        activity.findViewById<EditText>(R.id.etPwd).typeOnSecureKeyboard("new789x")
        activity.findViewById<EditText>(R.id.etPwdConfirm).typeOnSecureKeyboard("new789x")
        activity.findViewById<View>(R.id.btnComplete).performClick()
        StubBackend.await { activity.isFinishing }
        assertEquals("恭喜您，修改密码成功!", ShadowToast.getTextOfLatestToast())
        assertEquals("13912360001", logIn("13912360001", "new789x").result?.regAccno)
    }

    @Test
    fun mismatchedPasswordsStopBeforeTheServer() {
        server.account.add("13912360002", "abc123")
        val activity = screen("13912360002")
        activity.findViewById<EditText>(R.id.etCode).setText(server.account.smsCode("13912360002"))
        activity.findViewById<EditText>(R.id.etPwd).setText("new789x")
        activity.findViewById<EditText>(R.id.etPwdConfirm).setText("new789y")
        activity.findViewById<View>(R.id.btnComplete).performClick()
        assertEquals("登录密码和确认密码不一致", ShadowToast.getTextOfLatestToast())
        assertTrue(!activity.isFinishing)
        assertEquals("abc123", server.account.accounts.getValue("13912360002").password)
    }
}
