/*
 * Exercises MainActivity's trade tab, and the screens it opens, against StubBackend's trade store.
 * It covers today's totals and list, an empty day, the history tab with screening and paging, a
 * trade's detail with following the shop, an insured trade's policy, and the branch activity list.
 * open builds each screen and records its controller, so closeScreens tears them all down in
 * reverse order after each test. tradeTab starts the process and binds the push service before
 * opening MainActivity, then selects the second bottom tab and returns TradeFragment's view. rows
 * lays a list out at 1080×8000 and joins each row's visible texts for matching.
 */
package com.talnevel.bigpos.ui.main.trade

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talnevel.bigpos.AppScreens
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.ui.branch.BranchActivityActivity
import com.talnevel.bigpos.ui.business.trade.TradeDetailsActivity
import com.talnevel.bigpos.ui.main.MainActivity
import com.talnevel.bigpos.ui.security.InsuranceDetailsActivity
import com.talnevel.stub.Terminal
import com.talnevel.stub.Trade
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate
import java.time.LocalDateTime

/** The trade tab of MainActivity, trade/insurance details, branch activity. */
@RunWith(RobolectricTestRunner::class)
class TradeTest {
    private val server = StubBackend.server
    /**
     * Set by tradeTab, so any test that reads host must call tradeTab first or lateinit throws.
     */
    private lateinit var host: MainActivity
    /**
     * Controllers are kept in opening order and reversed at teardown, so later screens are
     * destroyed before the screens that opened them.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** A screen started as the system would start it with [intent]; closed after the test (no EventBus leftovers). */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent?): T = Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get()

    @After
    fun closeScreens() = screens.reversed().forEach { it.pause().stop().destroy() }

    /**
     * isShow is written to the server's merchant record before User.initAfterLogin runs; the
     * detail test passes 1 and expects the trade's shop row to show.
     */
    private fun logIn(phone: String, isShow: String = "0") {
        server.account.add(phone, "abc123")
        server.account.openMerchant(phone, "小店")
        server.account.accounts.getValue(phone).merchant["isShow"] = isShow
        User.initAfterLogin(StubBackend.reply { AccountModel(null).login(phone, "abc123", it) })
    }

    /** MainActivity (after login) with its bottom tab 交易 tapped. */
    private fun tradeTab(): View {
        // what the system does for MainActivity and Robolectric leaves out: the process started (the home tab shows
        // banners with Picasso); the push service bound with its binder
        AppScreens.startProcess()
        AppScreens.bindPushService()
        host = open(MainActivity::class.java, null)
        // Index 1 is the trade tab; idleMainLooper runs the pending fragment work so that
        // TradeFragment's view exists.
        host.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar).selectTab(1)
        ShadowLooper.idleMainLooper()
        return host.supportFragmentManager.fragments.first { it is TradeFragment }.view!!
    }

    private fun texts(v: View): List<String> = when {
        // Invisible or gone views are skipped along with their subtrees, and so are empty
        // TextViews, so each row holds only what a user can read.
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOfNotNull((v as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() })
    }

    /** The rows the list shows, each as its visible texts. */
    private fun rows(root: View, id: Int): List<String> {
        val list = root.findViewById<RecyclerView>(id)
        // The tall 8000-pixel height lets the RecyclerView lay out more than a screen of rows;
        // childCount counts only the rows it bound.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(8000, EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun tradeTabShowsTodaysTotalListAndActivity() {
        val phone = "13955500001"
        logIn(phone)
        server.trade.addTerminal(phone, Terminal("T1", "总店", "B1", "199.00", "500.00", 30))
        // at(m) is today at 09:00 plus m minutes, so today's three trades fall at 09:00, 09:01 and
        // 09:02.
        val at = { minute: Long -> LocalDate.now().atTime(9, 0).plusMinutes(minute) }
        server.trade.report(phone, Trade("100.00", at(0), termphyNo = "T1"))
        server.trade.report(phone, Trade("23.45", at(1)))
        // Today's total of 123.45 is 100.00 + 23.45: the failed 50.00 and yesterday's 70.00 are
        // not counted, although the failed trade is still listed.
        server.trade.report(phone, Trade("50.00", at(2), status = "失败"))
        server.trade.report(phone, Trade("70.00", LocalDateTime.now().minusDays(1)))
        val tab = tradeTab()
        // The deposit prompt comes from terminal T1's 199.00; its 500.00 target less the 100.00
        // traded on T1 leaves 400.00 to go.
        StubBackend.await { tab.text(R.id.tvTodayTradeAmount) == "123.45" && tab.text(R.id.tvPromptInfo1) == "押金：199.00" }
        assertEquals(listOf("未达标", "400.00", "金额：500.00"), listOf(tab.text(R.id.tvUserFullStatus), tab.text(R.id.tvUserUnFullAmount), tab.text(R.id.tvPromptInfo3)))
        StubBackend.await { rows(tab, R.id.rlTradeList).size == 3 }
        // The list runs newest first, from 09:02 down to 09:00, and yesterday's trade is not in
        // it.
        assertEquals(listOf("¥ 50.00", "¥ 23.45", "¥ 100.00"), rows(tab, R.id.rlTradeList).map { Regex("¥ [0-9.]+").find(it)!!.value })
    }

    @Test
    fun dayWithNoTradesShowsTheEmptyView() {
        val phone = "13955500002"
        logIn(phone)
        // The only trade is from yesterday, so after the refresh today's list is the empty-view
        // text as a single row.
        server.trade.report(phone, Trade("70.00", LocalDateTime.now().minusDays(1)))
        val tab = tradeTab()
        val refresh = tab.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoRefresh()
        StubBackend.await { !refresh.isRefreshing }
        assertEquals(listOf("暂无数据"), rows(tab, R.id.rlTradeList))
    }

    @Test
    fun historyScreenedByAmountListsOnlyThoseAndLoadsMorePages() {
        val phone = "13955500003"
        logIn(phone)
        val day = LocalDateTime.now().minusDays(2)
        // Twelve trades from 20.00 to 31.00, one minute apart, two days back; at ten per page, the
        // first page holds 31.00 down to 22.00 and load-more adds 21.00 and 20.00.
        repeat(12) { server.trade.report(phone, Trade("${20 + it}.00", day.plusMinutes(it.toLong()))) }
        // 5.00 and 999.00 fall outside the 10–100 screen; the 25.00 trade (given weixin) and the
        // 26.00 trade (default time) are in range, yet the expected lists never include them.
        listOf(Trade("5.00", day.plusHours(1)), Trade("999.00", day.plusHours(1), termphyNo = "T5002"), Trade("25.00", day, "weixin"), Trade("26.00")).forEach { server.trade.report(phone, it) }
        val tabs = tradeTab().findViewById<TabLayout>(R.id.tradeTabLayout)
        tabs.getTabAt(1)!!.select()
        ShadowLooper.idleMainLooper()
        val history = host.supportFragmentManager.findFragmentByTag("历史交易")!!.view!!
        StubBackend.await { rows(history, R.id.rlTradeList).size == 10 }
        fun screen(vararg fields: Pair<Int, String>) {
            history.findViewById<View>(R.id.tvScreening).performClick()
            ShadowLooper.idleMainLooper()
            // The screening dialog is a support DialogFragment found by its tag; its view exists
            // only after the looper has run the show.
            val dialog = (host.supportFragmentManager.findFragmentByTag("screening") as DialogFragment).view!!
            fields.forEach { (id, text) -> dialog.findViewById<EditText>(id).setText(text) }
            dialog.findViewById<View>(R.id.tvConfirm).performClick()
        }
        screen(R.id.etMinimumAmount to "10", R.id.etHighestAmount to "100")
        // amounts reads the list again on each call, so it can be polled inside await.
        val amounts = { rows(history, R.id.rlTradeList).map { Regex("¥ ([0-9.]+)").find(it)!!.groupValues[1] } }
        val expected = (31 downTo 20).map { "$it.00" }
        StubBackend.await { amounts() == expected.take(10) }
        history.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadmore()
        StubBackend.await { amounts() == expected }
        // back on the history tab from today's, page 0 again under the same screening
        tabs.getTabAt(0)!!.select()
        tabs.getTabAt(1)!!.select()
        StubBackend.await { amounts() == expected.take(10) }
        // Only the terminal field is set, and the padded value still finds the single T5002 trade
        // of 999.00.
        screen(R.id.etTerminal to " T5002 ")
        StubBackend.await { amounts() == listOf("999.00") }
    }

    @Test
    fun tappingATradeOpensItsDetailAndFollowsTheShop() {
        val phone = "13955500004"
        logIn(phone, isShow = "1")
        // report returns the stored trade, and the detail must show its logNo.
        val trade = server.trade.report(phone, Trade("88.00", cardNo = "622202******1234", issiName = "工商银行", termphyNo = "T9"))
        val tab = tradeTab()
        StubBackend.await { rows(tab, R.id.rlTradeList).firstOrNull()?.contains("¥ 88.00") == true }
        tab.findViewById<RecyclerView>(R.id.rlTradeList).getChildAt(0).performClick()
        // The row click starts TradeDetailsActivity from host, and that intent goes through open
        // so the detail screen is closed after the test.
        val intent = shadowOf(host).nextStartedActivity
        val detail = open(TradeDetailsActivity::class.java, intent).window.decorView
        StubBackend.await { detail.text(R.id.tvAmount) == "88.00" }
        // The expected date is today's ISO date with its dashes turned into dots.
        assertEquals(listOf("消费", "622202******1234", "工商银行", trade.logNo, "T9", LocalDate.now().toString().replace("-", ".")),
                listOf(R.id.tvTradeType, R.id.tvTradingCardNumber, R.id.tvTradeLineCard, R.id.tvTradeSerialNumber, R.id.tvTerminalNo, R.id.tvTransactionDate).map { detail.text(it) })
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.llTradeShopName).visibility) // a card trade shows its shop
        val shop = detail.findViewById<TextView>(R.id.tvTradeShopName)
        val followedColour = ContextCompat.getColor(shop.context, R.color.colorAccent)
        // The first tap turns the name to colorAccent and puts User.shopId in the server's
        // followed set for this phone; the second tap undoes both.
        shop.performClick()
        StubBackend.await { shop.currentTextColor == followedColour && server.trade.followed[phone].orEmpty() == setOf(User.shopId) }
        shop.performClick()
        StubBackend.await { shop.currentTextColor != followedColour && server.trade.followed[phone].orEmpty().isEmpty() }
    }

    @Test
    fun insuredTradeOpensItsInsuranceDetail() {
        val phone = "13955500005"
        logIn(phone)
        val time = LocalDateTime.of(LocalDate.now().minusDays(3), java.time.LocalTime.NOON)
        val trade = server.trade.report(phone, Trade("300.00", time, "alipay", insuranceFee = "0.30", repayDay = 15))
        // The detail is opened directly with type 1, the trade's logNo and trade_type "2" as
        // extras, without going through the list.
        val intent = Intent().putExtra("type", 1).putExtra("logNo", trade.logNo).putExtra("trade_type", "2")
        val details = open(TradeDetailsActivity::class.java, intent)
        StubBackend.await { details.findViewById<View>(R.id.tvCheckInsurance).visibility == View.VISIBLE }
        // a QR trade has no bank nor card rows
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.rlTradeBank, R.id.rlTradeBankCard).map { details.findViewById<View>(it).visibility })
        details.findViewById<View>(R.id.tvCheckInsurance).performClick()
        val next = shadowOf(details).nextStartedActivity
        assertEquals(InsuranceDetailsActivity::class.java.name, next.component!!.className)
        val policy = open(InsuranceDetailsActivity::class.java, next).window.decorView
        StubBackend.await { policy.text(R.id.plyno) == "BX" + trade.logNo }
        val day = { d: LocalDate -> d.toString().replace("-", ".") }
        // The trade was three days ago with a 15-day repay window, so the policy runs from the
        // trade date to 15 days after it, both in dotted form.
        assertEquals(listOf("￥ 300.00", "￥ 0.30", "15天", day(time.toLocalDate()), day(time.toLocalDate().plusDays(15))),
                listOf(R.id.tradAmount, R.id.prm, R.id.insDayNum, R.id.insBeginTime, R.id.insEndTime).map { policy.text(it) })
    }

    @Test
    fun branchActivityListsTerminalsProgress() {
        val phone = "13955500006"
        logIn(phone)
        val ago = { days: Long -> LocalDateTime.now().minusDays(days) }
        // Four terminals, each with a 99.00 deposit, a 500.00 target and 30 days to reach it.
        listOf("T1", "T2", "T3", "T4").forEach { server.trade.addTerminal(phone, Terminal(it, "网点$it", "B$it", "99.00", "500.00", 30)) }
        server.trade.report(phone, Trade("100.00", ago(10), termphyNo = "T2"))
        server.trade.report(phone, Trade("600.00", termphyNo = "T3"))
        // T1 has no trade, T2 had 100.00 ten days ago, T3 has 600.00 today and T4 had 100.00 forty
        // days ago, so only T2 is still short: by 400.00, with 30 − 10 = 20 days left.
        server.trade.report(phone, Trade("100.00", ago(40), termphyNo = "T4"))
        val tab = tradeTab()
        tab.findViewById<View>(R.id.rlBranchActivity).performClick()
        val next = shadowOf(host).nextStartedActivity
        val screen = open(BranchActivityActivity::class.java, next).window.decorView
        StubBackend.await { rows(screen, R.id.rclBranchActivity).size == 4 }
        val rows = rows(screen, R.id.rclBranchActivity)
        assertEquals("网点T2 BT2 终端号 T2 押金 99.00元 达标金额 500.00 达标期限 30天 距达标还差 400.00 剩余 20天", rows[1])
        // Rows follow terminal order T1 to T4; only T2 shows the shortfall, only T4 shows its
        // 100.00 total, and T1 and T3 show neither.
        assertEquals(listOf(false, true, false, false), rows.map { "距达标还差" in it })
        assertEquals(listOf(false, false, false, true), rows.map { "累计交易 100.00元" in it })
    }
}
