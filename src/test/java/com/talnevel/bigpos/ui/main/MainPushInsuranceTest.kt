package com.talnevel.bigpos.ui.main

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.CheckBox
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

/** The main screen's jobs: payments pushed over UDP (notification, voice) and the fund-security offer. */
@RunWith(RobolectricTestRunner::class)
class MainPushInsuranceTest {
    private val server = StubBackend.server
    private val app = RuntimeEnvironment.getApplication()
    private var service: ServiceController<UenUDPService>? = null
    private var main: ActivityController<MainActivity>? = null

    /** Closes the screen (it leaves EventBus) and its push connection. */
    @After
    fun tearDown() {
        main?.destroy()
        service?.destroy()
    }

    /** Logs [phone]'s merchant in and opens the main screen as login does; its push service runs as bindService creates it. */
    private fun mainScreen(phone: String, merchant: Map<String, Any?> = emptyMap()): MainActivity {
        server.account.add(phone, "abc123").merchant += merchant
        server.account.openMerchant(phone, "小店")
        User.initAfterLogin(StubBackend.reply { AccountModel(null).login(phone, "abc123", it) })
        val udp = Robolectric.buildService(UenUDPService::class.java).also { service = it }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UenUDPService::class.java), udp.get().onBind(null))
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        return main!!.get().also { udp.create() }
    }

    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Pays [phone]'s merchant [amount] through the push stand-in; returns the text of the notification that shows. */
    private fun payAndSee(phone: String, amount: String): String {
        val user = AppConfig.odName + phone
        StubBackend.await { push.online(user) }
        VoicePlay.SPOKEN.clear()
        push.pay(user, amount)
        StubBackend.await { notifications().isNotEmpty() }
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
        UenSPHelper.setVoiceStatus(app, false)
        mainScreen("13977771402")
        assertEquals("您有一笔收款到账，金额6.00元", payAndSee("13977771402", "6.00"))
        assertEquals(emptyList<String>(), VoicePlay.SPOKEN)
    }

    @Test
    fun insuranceOfferOpensTheServiceOnAccept() {
        val main = mainScreen("13977771403", mapOf("onOffPopUp" to true))
        StubBackend.await { main.supportFragmentManager.findFragmentByTag("InsuranceOpenDialog")?.view != null }
        val offer = main.supportFragmentManager.findFragmentByTag("InsuranceOpenDialog")!!.view!!
        offer.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        offer.findViewById<View>(R.id.tvYesOpened).performClick()
        StubBackend.await { AppConfig.mercinsuranceStatus == "1" }
        assertEquals("1", server.account.accounts.getValue("13977771403").merchant["mercinsuranceStatus"])
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("InsuranceOpenDialog"))
    }

    companion object {
        /** The push stand-in, started once; the app finds it through `bigpos.push.host`. */
        private val push = PushServer().start().also { System.setProperty("bigpos.push.host", "127.0.0.1:${it.port}") }
    }
}
