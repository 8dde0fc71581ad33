/*
 * Robolectric tests that turn a merchant's fund-security service on and off and check the result
 * on the screens and in the merchant record held by StubBackend.server, where mercinsuranceStatus
 * reads "1" for on and "0" for off. Each test first calls logIn with its own phone number, so User
 * has the login and status replies before any screen is built. Replies come back asynchronously,
 * so the tests wait with StubBackend.await on a condition such as a hidden dialog, a toast text or
 * a view state.
 */
package com.talnevel.bigpos.ui.security

import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.service.model.AccountModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InsuranceJobTest {
    private val server = StubBackend.server

    /** Logs [phone] in and reads its status, as the login and main screens do; returns the merchant the stand-in holds. */
    private fun logIn(phone: String): Map<String, Any?> {
        server.account.add(phone, "abc123").also { server.account.openMerchant(phone, "小店") }
        User.initAfterLogin(StubBackend.reply { AccountModel(null).login(phone, "abc123", it) })
        readStatus()
        // The tests read this map again after later requests and expect the new values, so it has
        // to be the server's live record; getValue throws if the phone was never added.
        return server.account.accounts.getValue(phone).merchant
    }

    /**
     * Run again after a change so that User holds the new status before the next screen reads it.
     */
    private fun readStatus() = User.updateUserStatus(StubBackend.reply { AccountModel(null).userStatus(it) })

    /** The insurance screen once its status query is answered: its right icon (service management) shows or not. */
    private fun insuranceScreen(): InsuranceV2Activity = Robolectric.buildActivity(InsuranceV2Activity::class.java).setup().get()
            .also { StubBackend.await { !ShadowDialog.getLatestDialog().isShowing } }

    private fun awaitToast(text: String) = StubBackend.await { ShadowToast.getTextOfLatestToast() == text }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun turnFundSecurityOnInServiceManagementThenOffThroughTheConfirmDialog() {
        val merchant = logIn("13977770101")
        // A newly opened merchant has the service off, so the management icon is hidden.
        assertEquals(View.GONE, insuranceScreen().findViewById<View>(R.id.ivRight).visibility)

        val manage = Robolectric.buildActivity(ServiceManagementActivity::class.java).setup().get()
        manage.findViewById<Switch>(R.id.svPush).apply { assertEquals(false, isChecked) }.performClick()
        // The safe calls keep the wait polling while no fragment with TAG, or no view for it,
        // exists yet; the same tag later names the confirm dialog.
        StubBackend.await { manage.supportFragmentManager.findFragmentByTag(ServiceManagementActivity.TAG)?.view?.text(R.id.tv_message) == "已成功开通资金保障服务!" }
        assertEquals("1", merchant["mercinsuranceStatus"])

        // the status says so: the user status the main screen reads again, and the insurance screen now offers management
        readStatus()
        val insurance = insuranceScreen()
        insurance.findViewById<View>(R.id.ivRight).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        // Builds the management screen from the intent that the icon click started.
        val manage2 = Robolectric.buildActivity(ServiceManagementActivity::class.java, shadowOf(insurance).nextStartedActivity).setup().get()
        val switch = manage2.findViewById<Switch>(R.id.svPush).apply { assertEquals(true, isChecked) }
        switch.performClick()
        // Runs pending main-thread work so the confirm fragment is attached before the lookup
        // below; otherwise the !! fails the test.
        ShadowLooper.idleMainLooper()
        val confirm = manage2.supportFragmentManager.findFragmentByTag(ServiceManagementActivity.TAG)!!.view!!
        // The switch still reads checked while the dialog is open, because this click only asks
        // for confirmation.
        assertEquals(listOf("关闭服务", "是否确认关闭资金保障服务?", true), listOf(confirm.text(R.id.tv_title), confirm.text(R.id.tv_message), switch.isChecked))
        confirm.findViewById<View>(R.id.btn_confirm).performClick()
        awaitToast("取消开通成功！")
        assertEquals("0", merchant["mercinsuranceStatus"])
        val after = insuranceScreen()
        StubBackend.await { after.findViewById<View>(R.id.ivRight).visibility == View.GONE }
    }

    @Test
    fun capitalSecurityOpensOnlyWithTheAgreementTickedAndCancels() {
        val merchant = logIn("13977770102")
        val screen = Robolectric.buildActivity(CapitalSecurityActivity::class.java).setup().get()
        val confirm = screen.findViewById<TextView>(R.id.btnConfirm)
        // Tapping ivCheck enables the button even while the agreement is unticked, but the click
        // is then refused with a toast that is shown without waiting.
        screen.findViewById<View>(R.id.ivCheck).performClick()
        assertEquals(true, confirm.isEnabled)
        confirm.performClick()
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.cbAgreement).performClick()
        confirm.performClick()
        awaitToast("开通成功！")
        // After opening, the same button becomes the cancel action, which the next click uses.
        assertEquals(listOf("1", "取消开通"), listOf(merchant["mercinsuranceStatus"], confirm.text.toString()))
        confirm.performClick()
        awaitToast("取消开通成功！")
        assertEquals(listOf("0", "确认开通", false), listOf(merchant["mercinsuranceStatus"], confirm.text.toString(), confirm.isEnabled))
    }
}
