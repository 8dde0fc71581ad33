/*
 * Covers the two lists on the message screen, timely push messages and official notices, against
 * StubBackend's message store. texts collects the shown text of a view tree, and listShowing
 * returns a list once a given text appears in it. The first test opens a push message and an
 * official notice, and checks the newest-first order and the yesterday header. It also checks that
 * opening a notice records a read on the server and that, once the details result is fed back, the
 * notice's unread mark is hidden. The second test starts empty and then uses pull-to-refresh and
 * load-more to check paging by TimelyMessageFragment.PAGE_SIZE.
 */
package com.talnevel.bigpos.ui.home.message

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.widget.UenViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MessageActivityTest {
    private val server = StubBackend.server

    private fun logIn(phone: String) {
        server.account.add(phone, "abc123")
        server.account.openMerchant(phone, "小店")
        User.initAfterLogin(StubBackend.reply { AccountModel(null).login(phone, "abc123", it) })
    }

    private fun texts(v: View): List<String> =
            if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.takeIf { it.isShown }?.text?.toString())

    /** The list [list] of [activity] once it shows [text]. */
    private fun listShowing(activity: Activity, list: Int, text: String): RecyclerView =
            activity.findViewById<RecyclerView>(list).also { StubBackend.await { text in texts(it) } }

    @Test
    fun listsFillAndAnOpenedNoticeComesBackRead() {
        logIn("13912350001")
        server.messages.push("13912350001", "demo", "收款到账", "到账100元")
        // The explicit older time puts this notice on an earlier day than the notice published
        // next, and the header check depends on that.
        server.messages.publish("demo", "旧公告", "上周", time = "2020-01-01 08:00:00")
        val id = server.messages.publish("demo", "升级公告", "周六凌晨升级")
        val activity = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val timely = listShowing(activity, R.id.rlTimelyMessageTab, "收款到账")
        assertTrue("到账100元" in texts(timely))
        // Clicking row 0 starts the details screen, and its intent is replayed into
        // MessageDetailsActivity.
        timely.getChildAt(0).performClick()
        val push = Robolectric.buildActivity(MessageDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        StubBackend.await { push.findViewById<TextView>(R.id.tvMessageContent).text.toString() == "到账100元" }

        // Page 1 of the pager is the official tab.
        activity.findViewById<UenViewPager>(R.id.messageViewPager).currentItem = 1
        val official = listShowing(activity, R.id.rlOfficialMessageTab, "升级公告")
        val row = official.getChildAt(0) // newest first
        assertTrue(texts(row).containsAll(listOf("升级公告", "周六凌晨升级")))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivHasMsg).visibility)
        // the 昨天 header stands above the older notices, not above today's
        StubBackend.await { official.childCount == 2 }
        assertEquals(listOf(View.GONE, View.VISIBLE), (0..1).map { official.getChildAt(it).findViewById<View>(R.id.tvOfficialYesterdayMessage).visibility })

        row.performClick()
        // nextStartedActivityForResult keeps the request with its intent, and receiveResult later
        // matches that intent to route the result back.
        val started = shadowOf(activity).nextStartedActivityForResult
        val details = Robolectric.buildActivity(MessageDetailsActivity::class.java, started.intent).setup().get()
        // the details reply closes the loading dialog, the read-log request opens it again, its reply closes it
        StubBackend.await { details.findViewById<TextView>(R.id.tvMessageContent).text.isNotEmpty() && !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("周六凌晨升级", details.findViewById<TextView>(R.id.tvMessageContent).text.toString())
        assertTrue(id in server.messages.readBy(AppConfig.pmmerId))

        details.onBackPressed()
        // Robolectric does not pass a finished activity's result to its caller by itself, so the
        // result code and intent are handed back to the list screen by hand.
        shadowOf(activity).receiveResult(started.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        StubBackend.await { official.getChildAt(0).findViewById<View>(R.id.ivHasMsg).visibility == View.GONE }
    }

    @Test
    fun emptyViewUntilARefreshBringsMessagesThenTheNextPageLoads() {
        logIn("13912350002")
        val activity = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val timely = activity.supportFragmentManager.fragments.filterIsInstance<TimelyMessageFragment>().single()
        // pageInfo is private, so it is read by reflection; the wait treats a non-null value as
        // the sign that the first page has been answered.
        val pageInfo = TimelyMessageFragment::class.java.getDeclaredField("pageInfo").apply { isAccessible = true }
        // the first page's reply has come before the refresh is asked for, so it cannot land after the refresh's
        StubBackend.await { pageInfo.get(timely) != null && texts(refresh) == listOf("暂无数据") }
        server.messages.push("13912350002", "demo", "结算通知", "已结算")
        refresh.autoRefresh()
        StubBackend.await { "暂无数据" !in texts(refresh) && "结算通知" in texts(refresh) }

        // PAGE_SIZE more pushes make PAGE_SIZE + 1 messages in all: the refresh shows one full
        // page, and load-more brings the one left over.
        repeat(TimelyMessageFragment.PAGE_SIZE) { server.messages.push("13912350002", "demo", "通知$it", "内容$it") }
        refresh.autoRefresh()
        val list = activity.findViewById<RecyclerView>(R.id.rlTimelyMessageTab).adapter!!
        StubBackend.await { list.itemCount == TimelyMessageFragment.PAGE_SIZE }
        refresh.autoLoadmore()
        StubBackend.await { list.itemCount == TimelyMessageFragment.PAGE_SIZE + 1 }
    }
}
