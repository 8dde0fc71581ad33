/*
 * Checks the change-password screen for a logged-in user against StubBackend. logIn sends an
 * AccountModel login through StubBackend.reply and passes the result to User.initAfterLogin.
 * change opens the screen, types the old password and the new one twice on the secure keyboard,
 * and confirms. One test changes the password and then logs in with the new one. The other gives a
 * wrong old password and checks that the server's message is shown and that the stored password is
 * unchanged.
 */
package com.talnevel.bigpos.ui.business.user.password

import android.view.View
import android.widget.EditText
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.ui.account.password.typeOnSecureKeyboard
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePasswordJobTest {
    private val server = StubBackend.server

    private fun logIn(phone: String, password: String) = User.initAfterLogin(StubBackend.reply { AccountModel(null).login(phone, password, it) })

    /** The change-password screen with [old], [new] and its confirmation typed on the secure keyboard, confirmed. */
    private fun change(old: String, new: String): ChangePasswordActivity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get().apply {
        findViewById<EditText>(R.id.etOriginalPassword).typeOnSecureKeyboard(old)
        findViewById<EditText>(R.id.etNewPassword).typeOnSecureKeyboard(new)
        findViewById<EditText>(R.id.etConfirmNewPassword).typeOnSecureKeyboard(new)
        findViewById<View>(R.id.btnConfirmChange).performClick()
    }

    @Test
    fun changeFromTheOldPasswordThenLogInWithTheNew() {
        server.account.add("13912370001", "abc123")
        logIn("13912370001", "abc123")
        val activity = change("abc123", "xyz789")
        StubBackend.await { activity.isFinishing }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        // Logging in with the new password checks that the server now holds it; the phone number
        // assertion confirms that User was set from this login.
        logIn("13912370001", "xyz789")
        assertEquals("13912370001", User.phoneNumber)
    }

    @Test
    fun aWrongOldPasswordShowsTheServersWordAndChangesNothing() {
        server.account.add("13912370002", "abc123")
        logIn("13912370002", "abc123")
        val activity = change("abc124", "xyz789")
        StubBackend.await { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        // Only the toast is awaited, and the screen must still be open at that point.
        assertEquals(false, activity.isFinishing)
        assertEquals("abc123", server.account.accounts.getValue("13912370002").password)
    }
}
