/*
 * Drives the app in Robolectric from its launch screen against StubBackend's server, checking each
 * screen the user reaches and the server state behind it. toLogin launches and follows the splash
 * to the login screen. logIn seeds an account with an opened merchant and submits the login form.
 * tap, type and dialogTexts act on views found by id or by the text they show. All tests share one
 * server object, so tests that change its version, the host property or the ad put them back in
 * tearDown or in finally blocks, and closeAll ends screens left open.
 */
package com.talnevel.bigpos.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talnevel.bigpos.AppScreens
import com.talnevel.bigpos.AppScreens.dialog
import com.talnevel.bigpos.AppScreens.follow
import com.talnevel.bigpos.AppScreens.texts
import com.talnevel.bigpos.AppScreens.waitFor
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.adapter.HomeGridAdapter
import com.talnevel.bigpos.entity.Feature
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.DiscountGetRequest
import com.talnevel.bigpos.entity.response.DiscountGetResponse
import com.talnevel.bigpos.ui.account.auth.ShopAuthActivity
import com.talnevel.bigpos.ui.account.info.ShopInfoDetailActivity
import com.talnevel.bigpos.ui.account.login.LoginActivity
import com.talnevel.bigpos.ui.account.splash.AdActivity
import com.talnevel.bigpos.ui.account.register.unique.RegisterAccountActivity
import com.talnevel.bigpos.ui.deduction.DeductionGetModel
import com.talnevel.bigpos.ui.main.MainActivity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import com.talnevel.bigpos.util.UenSPHelper
import com.talnevel.loclib.LocationManager
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** The app shell as a user meets it, from the launcher: start, register, log in, the home and user tabs, log out. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    /**
     * Shared by every test in the class; each test uses its own phone number, so accounts added by
     * one test do not collide with another's.
     */
    private val server = StubBackend.server

    @After
    fun tearDown() {
        // Closes every screen after each test, so the next launch starts from a fresh splash.
        AppScreens.closeAll()
        // Puts the account server's version back to "2" after tests such as the risky-build one
        // set it to "3" or "0".
        server.account.setVersion("2")
    }

    /**
     * Texts of the dialog showing now, read from its window's decor view; tests compare them as an
     * ordered list, so order and count both matter.
     */
    private fun dialogTexts() = texts(dialog()?.window?.decorView)

    /**
     * Returns the login screen that follow reaches from the screen AppScreens.launch starts.
     */
    private fun toLogin(): LoginActivity = follow(AppScreens.launch(), LoginActivity::class.java)

    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    private fun tap(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    /** Taps the view showing [text] under [root] (the clickable view holding it). */
    private fun tap(root: View, text: String) {
        // Depth-first search, children in order, for the first TextView whose text equals [text]
        // exactly; if the same label appears twice, the one met first in the tree wins.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! fails the test at once when no view under [root] shows the text.
        var v = find(root)!!
        // Climbs parents until one is clickable, since the label is often a plain TextView inside
        // a clickable row or tab item; the click then goes to that ancestor.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    /**
     * Opens a merchant on the account before logging in, so the main screen sees an opened
     * merchant; merchantNotYetOpenIsAskedToOpenOne skips openMerchant to get the other path.
     */
    private fun logIn(phone: String, password: String = "abc123"): MainActivity {
        server.account.add(phone, password).also { server.account.openMerchant(phone, "小店") }
        val login = toLogin()
        type(login, R.id.etPhone, phone)
        type(login, R.id.etPassword, password)
        tap(login, R.id.btnLogin)
        // The login reply arrives asynchronously; follow returns the main screen the login leads
        // to.
        return follow(login, MainActivity::class.java)
    }

    @Test
    fun startGoesToLoginWhenTheVersionIsCurrent() {
        // With the version left as tearDown sets it, the launch goes straight to login; the check
        // needs four texts the login screen shows, in any order.
        assertTrue(texts(toLogin().window.decorView).containsAll(listOf("登录", "[请输入登录密码]", "注册账号", "忘记密码")))
    }

    @Test
    fun startShowsTheAdTheHomeTabSavedThenGoesToLogin() {
        val app = RuntimeEnvironment.getApplication()
        // Writes an 8x8 PNG into the cache dir, so the ad image loads from a local file URI.
        val picture = File(app.cacheDir, "ad.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        server.shell.setAd("demo", Uri.fromFile(picture).toString())
        try {
            // Logging in opens the home tab, which fetches the ad and saves its URL; the next
            // launch needs that saved URL to show an ad.
            logIn("13655550007")
            // Waits until the home tab has saved the ad URL.
            waitFor { UenSPHelper.getAdUrl(app) != "" }
            // Closes all screens, so the following launch is a fresh start that reads the saved
            // URL.
            AppScreens.closeAll()
            val ad = follow(AppScreens.launch(), AdActivity::class.java)
            // The ad screen shows a skip countdown starting at 3 seconds, then moves on to login.
            waitFor { "跳过 3s" in texts(ad.window.decorView) }
            follow(ad, LoginActivity::class.java)
        } finally {
            // Clears both the server's ad and the saved URL, so later launches go straight to
            // login.
            server.shell.setAd("demo", "")
            UenSPHelper.setAdUrl(app, "")
        }
    }

    @Test
    fun forcedUpdateDownloadsTheApkAndInstallsIt() {
        // 3000 bytes counting 0, 1, …, 255 and wrapping round, so the comparison with the saved
        // file catches a truncated or shifted download.
        val apk = ByteArray(3000) { it.toByte() }
        // The notes carry a backslash and an n, not a line break; the assertion below expects a
        // real line break, so the app turns that escape into a newline.
        server.shell.offerUpdate("1", "2.0.0", apk, "修复问题\\n提升体验")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Granting storage and mounting external storage lets the download write its file without
        // a permission prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val splash = AppScreens.launch()
        waitFor { "更新" in dialogTexts() }
        assertEquals(listOf("更新提示", "修复问题\n提升体验", "更新"), dialogTexts())
        tap(dialog()!!.window!!.decorView, "更新")
        // The download runs off the main thread; this waits until the install intent has been
        // started.
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val install = shadowOf(splash).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "application/vnd.android.package-archive"), listOf(install.action, install.type))
        // The APK is saved under agents/ as BigPOS plus the offered version, here BigPOS2.0.0.apk.
        val saved = File(Environment.getExternalStorageDirectory(), "agents/BigPOS2.0.0.apk")
        assertTrue(install.data.toString().endsWith(saved.name) && apk.contentEquals(saved.readBytes()))
    }

    @Test
    fun optionalUpdateGoesOnToLoginWhenStorageIsRefused() {
        // Version "0" with "2.0.0" on offer gives the optional update of this test, which asks for
        // storage permission before downloading.
        server.account.setVersion("0", "2.0.0")
        val splash = AppScreens.launch()
        waitFor { shadowOf(splash).lastRequestedPermission != null }
        // Answers the recorded request with a denial, reusing its request code so the splash
        // matches it to its own request.
        splash.onRequestPermissionsResult(shadowOf(splash).lastRequestedPermission.requestCode,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        // With storage refused, the splash skips the update and goes on to login.
        follow(splash, LoginActivity::class.java)
    }

    @Test
    fun versionCheckThatFailsTriesTheSecondServerOnceAndStops() {
        // ServerSocket(0) takes a free port, and closing it leaves nothing listening there, so
        // every version request to bigpos.host fails to connect.
        System.setProperty("bigpos.host", "127.0.0.1:" + ServerSocket(0).use { it.localPort })
        try {
            AppScreens.launch()
            // One toast per failed attempt: the first server, then the second.
            waitFor { ShadowToast.shownToastCount() >= 2 }
            // Advances the main looper 2 seconds in 100 ms steps, giving background threads real
            // time between steps, so a delayed third attempt would have shown its toast by now.
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
            assertEquals(2, ShadowToast.shownToastCount())
        } finally {
            // Points bigpos.host back at the shared server's port for the tests that follow.
            System.setProperty("bigpos.host", "127.0.0.1:${server.port}")
        }
    }

    @Test
    fun riskyBuildShowsTheRiskDialogAndCloses() {
        // Version "3" makes the launch show the risk dialog instead of going on.
        server.account.setVersion("3")
        val splash = AppScreens.launch()
        waitFor { "确定" in dialogTexts() }
        assertEquals(listOf("提示", "App存在风险,请重新下载", "确定"), dialogTexts())
        tap(dialog()!!.window!!.decorView, "确定")
        // Confirming finishes the splash, and no other screen is started after it.
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun registerFromTheLoginScreenAndLandOnTheMainScreen() {
        val phone = "13655550001"
        val login = toLogin()
        tap(login, R.id.tvRegister)
        val register = follow(login, RegisterAccountActivity::class.java)
        type(register, R.id.etRegisterPhone, phone)
        // The picture-code view shows its code with spaces between the characters; the spaces are
        // removed before typing it back.
        type(register, R.id.etShapeVerifyCode, register.findViewById<TextView>(R.id.tvShapeVerifyCode).text.toString().replace(" ", ""))
        tap(register, R.id.btnRegisterSendCode)
        // The send-code tap posts to the server, and the reply is asynchronous; this waits until
        // the server holds an SMS code for the phone.
        waitFor { server.account.smsCode(phone) != null }
        tap(register, R.id.tvRegisterProtocol)
        // The protocol link opens the common web screen, whose title is checked.
        val protocol = follow(register, CommonWebActivity::class.java)
        assertEquals("注册协议", protocol.findViewById<TextView>(R.id.tvCenter).text.toString())

        // Back on the register screen, which is still alive, this types the code the server
        // issued.
        type(register, R.id.etRegisterCode, server.account.smsCode(phone)!!)
        type(register, R.id.etRegisterLoginPwd, "abc123")
        type(register, R.id.etRegisterLoginPwdConfirm, "abc123")
        tap(register, R.id.btnRegisterAccount)
        follow(register, MainActivity::class.java)
        // The server stored the password typed on the form.
        assertEquals("abc123", server.account.accounts.getValue(phone).password)
    }

    @Test
    fun logInToTheHomeTabAndOpenAFeature() {
        server.shell.addHeadline("demo", "新功能上线")
        server.shell.addBanner("demo", "https://127.0.0.1:1/b1.png", "https://127.0.0.1:1/a1.html")
        // The second banner has no link; with two banners the pager should hold two pages.
        server.shell.addBanner("demo", "https://127.0.0.1:1/b2.png")
        val main = logIn("13655550002")
        val headline = main.findViewById<TextView>(R.id.tvMainHomeBroadcast)
        val banner = main.findViewById<ViewGroup>(R.id.bannerHomeTop)
        // The headline and banners load asynchronously; the pager is the banner view's first
        // child.
        waitFor { headline.text == "新功能上线" && (banner.getChildAt(0) as ViewPager).adapter?.count == 2 }
        val grid = main.findViewById<RecyclerView>(R.id.rvHomeFeature)
        // For a merchant opened as logIn does, the grid holds these seven features in this order.
        assertEquals(listOf(Feature.REGISTER_MERCHANT, Feature.TERMINAL_MANAGER, Feature.SCAN_TYPE, Feature.LIMIT_CARD_AUTH,
                Feature.CARD_AUTH, Feature.MY_MERCHANT, Feature.CAPITAL_SECURITY), (grid.adapter as HomeGridAdapter).data)

        // Taps the register-merchant tile by its title; this opens the shop info details screen.
        tap(grid, Feature.REGISTER_MERCHANT.title)
        follow(main, ShopInfoDetailActivity::class.java)
    }

    @Test
    fun userTabShowsTheCouponBalanceServiceAndRatesThenLogsOut() {
        val phone = "13655550003"
        val main = logIn(phone)
        // addCoupon returns the coupon's fields as a map; its reachOrderno is used below to claim
        // it.
        val coupon = server.coupon.addCoupon(phone, "50.00", "1000.00", "1200.00")
        // Claims the coupon through the same model the app uses, outside the UI, so the user tab
        // has a balance of 50.00 to show.
        StubBackend.reply<CommonResponse<DiscountGetResponse>> { DeductionGetModel(null).couponReceive(DiscountGetRequest(null, null, null, null, null, coupon["reachOrderno"], null, null), it) }
        // Opens the user tab by its label in the bottom bar; tap climbs from the label to the
        // clickable tab item.
        tap(main.findViewById<View>(R.id.bottomNavigationBar), "我的")
        // The balance reads 50.00 once the tab's request answers.
        waitFor { main.findViewById<TextView>(R.id.tvBalance)?.text == "剩余可用￥ 50.00" }

        tap(main, R.id.tvCustomerServiceHotline)
        waitFor { "客服电话" in dialogTexts() }
        assertEquals(listOf("客服电话", "客服QQ 1", "客服QQ 2", "取消"), dialogTexts())
        // Dismisses the hotline dialog so the next tap reaches the main screen.
        dialog()!!.dismiss()

        tap(main, R.id.tvRateQuota)
        val rate = follow(main, CommonWebActivity::class.java)
        assertEquals("费率及额度", rate.findViewById<TextView>(R.id.tvCenter).text.toString())
        // The rates page is chosen by the url extra, which must name rate.html.
        assertTrue(rate.intent.getStringExtra("url")!!.contains("rate.html"))

        tap(main, R.id.tvLogout)
        follow(main, LoginActivity::class.java)
        // Logging out ends the phone's session on the server.
        assertTrue(server.sessions.values.none { it.phone == phone })
    }

    @Test
    fun homeOffersToSwitchToTheCityTheDeviceIsIn() {
        val phone = "13655550005"
        server.account.add(phone, "abc123").also { server.account.openMerchant(phone, "小店") }
        // Registers the shop in Hangzhou on the server, so the device's city below differs from
        // it.
        server.shell.shop(phone).apply { province = "浙江省"; city = "杭州市" }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // LocationManager is a single shared instance, so the mock address stays set for later
        // tests until the finally block turns it off.
        val device = LocationManager.getInstance().apply { setMockAddress("上海市", "上海市", "浦东新区", null, "世纪大道1号") }
        device.isMockLocationEnable = true
        try {
            val main = logIn(phone)
            // The device is in Shanghai and the shop in Hangzhou, so the home tab asks whether to
            // switch.
            waitFor { "是否切换为上海市?" in dialogTexts() }
            // The label keeps the shop's city until the user agrees.
            assertEquals("杭州市", main.findViewById<TextView>(R.id.tvLocation).text.toString())
            tap(dialog()!!.window!!.decorView, "确定")
            // Confirming writes the new city to the server's shop record; after that the label
            // shows it too.
            waitFor { server.shell.shop(phone).city == "上海市" }
            assertEquals("上海市", main.findViewById<TextView>(R.id.tvLocation).text.toString())
        } finally {
            device.isMockLocationEnable = false
        }
    }

    @Test
    fun merchantNotYetOpenIsAskedToOpenOne() {
        val phone = "13655550006"
        // Adds the account without openMerchant and sets mercStatus to "1", so after login the
        // main screen asks the user to open a merchant.
        server.account.add(phone, "abc123").merchant["mercStatus"] = "1"
        val login = toLogin()
        type(login, R.id.etPhone, phone)
        type(login, R.id.etPassword, "abc123")
        tap(login, R.id.btnLogin)
        val main = follow(login, MainActivity::class.java)
        waitFor { "去开通商户" in dialogTexts() }
        // The button's text differs from the prompt text awaited above, so each is found by its
        // own text.
        tap(dialog()!!.window!!.decorView, "去开通")
        follow(main, ShopAuthActivity::class.java)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        server.account.add("13655550004", "abc123")
        val login = toLogin()
        type(login, R.id.etPhone, "13655550004")
        type(login, R.id.etPassword, "abc999")
        tap(login, R.id.btnLogin)
        waitFor { "确认" in dialogTexts() }
        // The dialog shows the server's message for the wrong password, with one confirm button.
        assertEquals(listOf("密码错误", "确认"), dialogTexts())
    }
}
