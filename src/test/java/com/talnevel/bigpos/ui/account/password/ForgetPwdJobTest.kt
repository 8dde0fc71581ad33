/*
 * Drives the forgotten-password screen with Robolectric against the shared StubBackend server.
 * typeOnSecureKeyboard enters text by tapping the buttons of the app's on-screen keyboard.
 * requestCode types a phone number, asks for an SMS code and waits for the toast that reports it
 * sent. The first test starts from the login screen, resets the password, and checks that the
 * login screen comes back with the phone filled in and accepts the new password. The second test
 * checks that a mismatched confirmation is rejected by a toast while the server keeps the old
 * password.
 */
package com.talnevel.bigpos.ui.account.password

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.ui.account.login.LoginActivity
import com.talnevel.bigpos.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Types [text] into this field as a user does: a tap on the field opens the secure keyboard, then one tap per key. */
fun EditText.typeOnSecureKeyboard(text: String) {
    // A single ACTION_UP at (0, 0) is the tap that should open the keyboard; the assertion below
    // then fails at once if this field does not open it, rather than later on a missing key.
    dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    val keyboard = rootView.findViewById<ViewGroup>(R.id.input_keyboard)
    assertEquals(View.VISIBLE, keyboard.visibility)
    // Collects every Button under v depth-first, so keys nested inside row layouts are found; it
    // is called again for each character, so each lookup sees the buttons as they are at that tap.
    fun keys(v: View): List<Button> = if (v is Button) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { keys(v.getChildAt(it)) } else emptyList()
    // first throws NoSuchElementException when no key label equals the character, so text may only
    // hold characters the keyboard shows.
    text.forEach { c -> keys(keyboard).first { it.text.toString() == c.toString() }.performClick() }
}

@RunWith(RobolectricTestRunner::class)
class ForgetPwdJobTest {
    private val server = StubBackend.server

    /** The forgotten-password screen with [phone] typed and an SMS code requested. */
    private fun requestCode(activity: ForgetPwdActivity, phone: String) = activity.apply {
        findViewById<EditText>(R.id.etPhone).typeOnSecureKeyboard(phone)
        findViewById<View>(R.id.btnSendCode).performClick()
        StubBackend.await { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
    }

    @Test
    fun resetFromTheLoginScreenThenLogInWithTheNewPassword() {
        server.account.add("13912360001", "abc123")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        login.get().findViewById<View>(R.id.tvPwdForget).performClick()
        // Pausing and stopping the login screen puts it in the background, as the system does when
        // the next screen opens, so that restart() can bring it back later.
        login.pause().stop()
        // The intent the login screen started is replayed into a new ForgetPwdActivity, so the
        // reset screen receives whatever extras login passed.
        val activity = requestCode(Robolectric.buildActivity(ForgetPwdActivity::class.java, shadowOf(login.get()).nextStartedActivity).setup().get(), "13912360001")
        // The code is read from the server's record for this phone; !! fails the test if no code
        // was issued.
        activity.findViewById<EditText>(R.id.etCode).typeOnSecureKeyboard(server.account.smsCode("13912360001")!!)
        activity.findViewById<EditText>(R.id.etPwd).typeOnSecureKeyboard("new789x")
        activity.findViewById<EditText>(R.id.etPwdConfirm).typeOnSecureKeyboard("new789x")
        activity.findViewById<View>(R.id.btnComplete).performClick()
        StubBackend.await { activity.isFinishing }
        assertEquals(listOf("恭喜您，修改密码成功!", "new789x"), listOf(ShadowToast.getTextOfLatestToast(), server.account.accounts.getValue("13912360001").password))

        // back on the login screen the phone is filled in; the new password opens the main screen
        login.restart().start().resume()
        // The phone number returns formatted in groups of 3, 4 and 4 digits.
        assertEquals("139 1236 0001", login.get().findViewById<EditText>(R.id.etPhone).text.toString())
        login.get().findViewById<EditText>(R.id.etPassword).typeOnSecureKeyboard("new789x")
        login.get().findViewById<View>(R.id.btnLogin).performClick()
        StubBackend.await { login.get().isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun mismatchedPasswordsStopBeforeTheServer() {
        server.account.add("13912360002", "abc123")
        val activity = requestCode(Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().get(), "13912360002")
        // setText skips the secure keyboard, since this test only needs the field values and not
        // the typing.
        activity.findViewById<EditText>(R.id.etCode).setText(server.account.smsCode("13912360002"))
        activity.findViewById<EditText>(R.id.etPwd).setText("new789x")
        activity.findViewById<EditText>(R.id.etPwdConfirm).setText("new789y")
        activity.findViewById<View>(R.id.btnComplete).performClick()
        assertEquals("登录密码和确认密码不一致", ShadowToast.getTextOfLatestToast())
        // The screen stays open and the server still holds the old password, so the mismatch is
        // caught before any request is made.
        assertTrue(!activity.isFinishing)
        assertEquals("abc123", server.account.accounts.getValue("13912360002").password)
    }
}
