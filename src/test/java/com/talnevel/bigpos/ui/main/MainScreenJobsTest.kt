package com.talnevel.bigpos.ui.main

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.ScanpayReportRequest
import com.talnevel.bigpos.service.model.UnionPayModel
import com.talnevel.bigpos.ui.scan.ScanTypeOptionActivity
import com.talnevel.bigpos.ui.scan.ScanUnionpayActivity
import android.widget.CheckBox
import com.talnevel.bigpos.AppScreens
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.service.ddpush.service.UenUDPService
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.util.UenSPHelper
import com.talnevel.stub.PushServer
import com.yzy.voice.VoicePlay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/** The main screen's jobs: payments pushed over UDP (notification, voice), the fund-security offer, scan-to-pay from the home grid. */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    private val server = StubBackend.server
    private val app = RuntimeEnvironment.getApplication()
    private var service: ServiceController<UenUDPService>? = null
    private var main: ActivityController<MainActivity>? = null

    /** Closes the screen (it leaves EventBus) and its push connection. */
    @After
    fun tearDown() {
        main?.destroy()
        // The screen is destroyed before the service it binds.
        service?.destroy()
    }

    /** Logs [phone]'s merchant in and opens the main screen as login does; its push service runs as bindService creates it. */
    private fun mainScreen(phone: String, merchant: Map<String, Any?> = emptyMap()): MainActivity {
        // Extra merchant fields, such as onOffPopUp, are merged into the stored merchant before
        // login so the login reply carries them.
        server.account.add(phone, "abc123").merchant += merchant
        server.account.openMerchant(phone, "小店")
        User.initAfterLogin(StubBackend.reply { AccountModel(null).login(phone, "abc123", it) })
        AppScreens.startProcess() // the home banners' Picasso takes its context from its provider
        val udp = Robolectric.buildService(UenUDPService::class.java).also { service = it }
        // Robolectric binds nothing on its own; registering the service's binder lets the screen's
        // bindService receive it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UenUDPService::class.java), udp.get().onBind(null))
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The service is created only after the screen is set up, as the bind it requests would
        // create it.
        return main!!.get().also { udp.create() }
    }

    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Pays [phone]'s merchant [amount] through the push stand-in; returns the text of the notification that shows. */
    private fun payAndSee(phone: String, amount: String): String {
        // The push user is the phone number prefixed with AppConfig.odName.
        val user = AppConfig.odName + phone
        // The payment is sent only once the push server sees the user online; sent earlier, it
        // would reach no one.
        StubBackend.await { push.online(user) }
        // SPOKEN is shared across tests; clearing it leaves only this payment's speech.
        VoicePlay.SPOKEN.clear()
        push.pay(user, amount)
        StubBackend.await { notifications().isNotEmpty() }
        // single: one payment must show exactly one notification.
        return notifications().single().extras.getString(Notification.EXTRA_TEXT)!!
    }

    @Test
    fun pushedPaymentShowsNotificationAndSaysTheAmount() {
        mainScreen("13977771401")
        assertEquals("您有一笔收款到账，金额88.50元", payAndSee("13977771401", "88.50"))
        assertEquals(listOf("88.50"), VoicePlay.SPOKEN)
    }

    @Test
    fun voiceSwitchedOffSaysNothing() {
        // Saved before the screen opens, so the setting is in place when the payment arrives.
        UenSPHelper.setVoiceStatus(app, false)
        mainScreen("13977771402")
        assertEquals("您有一笔收款到账，金额6.00元", payAndSee("13977771402", "6.00"))
        assertEquals(emptyList<String>(), VoicePlay.SPOKEN)
    }

    @Test
    fun insuranceOfferOpensTheServiceOnAccept() {
        val main = mainScreen("13977771403", mapOf("onOffPopUp" to true))
        // The offer appears because the merchant's onOffPopUp is true; its view exists only once
        // the dialog is shown.
        StubBackend.await { main.supportFragmentManager.findFragmentByTag("InsuranceOpenDialog")?.view != null }
        val offer = main.supportFragmentManager.findFragmentByTag("InsuranceOpenDialog")!!.view!!
        offer.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        offer.findViewById<View>(R.id.tvYesOpened).performClick()
        StubBackend.await { AppConfig.mercinsuranceStatus == "1" }
        assertEquals("1", server.account.accounts.getValue("13977771403").merchant["mercinsuranceStatus"])
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("InsuranceOpenDialog"))
    }

    @Test
    fun scanOptionFromTheHomeGridShowsUnionPayOpenedAfterItsFlow() {
        val main = mainScreen("13977771404")
        val grid = main.findViewById<RecyclerView>(R.id.rvHomeFeature)
        StubBackend.await { grid.childCount > 0 }
        (0 until grid.childCount).map(grid::getChildAt).first { it.text() == "开通扫码" }.performClick()
        val option = Robolectric.buildActivity(ScanTypeOptionActivity::class.java, started(ScanTypeOptionActivity::class.java)).setup().get()
        val status = option.findViewById<TextView>(R.id.tvAliPayStatusBocom)
        StubBackend.await { option.findViewById<View>(R.id.rlScanWeChatAuth).visibility == View.GONE } // WeChat not open: no auth entry
        assertEquals(listOf("未开通", "未开通"), listOf(status.text.toString(), option.findViewById<TextView>(R.id.tvAliPayStatus).text.toString()))

        // the UnionPay flow (driven in ScanJobsTest) ends in its submission; the back office approves it; back on the screen
        option.findViewById<View>(R.id.rlScanPayBocom).performClick()
        val flow = started(ScanUnionpayActivity::class.java)!!
        // The submission the UnionPay flow would end with, sent straight through UnionPayModel.
        StubBackend.reply<CommonResponse<Any>> { UnionPayModel(null).scanpayReport(ScanpayReportRequest(AppConfig.pmmerId, "浙江省", "330000",
                "杭州市", "330100", "西湖区", "330106", "shop@example.com", "5814", "小店", "文三路1号"), it) }
        server.scan.review("13977771404", "yinLian", approve = true)
        // RESULT_OK stands for the flow having finished; the screen then reloads the channel
        // status.
        shadowOf(option).receiveResult(flow, Activity.RESULT_OK, null)
        StubBackend.await { status.text == "已开通" }
        // an opened channel is not applied for again
        option.findViewById<View>(R.id.rlScanPayBocom).performClick()
        assertEquals(null, started(ScanUnionpayActivity::class.java))
    }

    /** The next screen of [cls] started (passing over the permission requests the home tab makes), if any. */
    private fun started(cls: Class<*>) = generateSequence { shadowOf(app).nextStartedActivity }.find { it.component?.className == cls.name }

    private fun View.text(): String = ((this as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { g.getChildAt(it).text() } }
            ?: (this as? TextView)?.text?.toString()).orEmpty()

    companion object {
        /** The push stand-in, started once; the app finds it through `bigpos.push.host`. */
        private val push = PushServer().start().also { System.setProperty("bigpos.push.host", "127.0.0.1:${it.port}") }
    }
}
