/*
 * Follows a merchant's coupon from the branch list, through receiving it, to its deduction
 * details, using StubBackend's coupon store. logIn registers the merchant, logs it in and reads
 * its status. follow checks that the next started intent targets the expected screen and then
 * builds that screen from the intent. tapRow gives the RecyclerView a 1080×1920 layout so its view
 * holders exist before a row is clicked. The test seeds a merchant coupon and a branch coupon,
 * receives the merchant one, refreshes the list, records two deductions on the server, and checks
 * the detail total and rows.
 */
package com.talnevel.bigpos.ui.deduction

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.DeductionDetailAdapter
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

@RunWith(RobolectricTestRunner::class)
class CouponJobTest {
    private val server = StubBackend.server

    /** Logs [phone] in and reads its status, as the login and main screens do. */
    private fun logIn(phone: String) {
        server.account.add(phone, "abc123").also { server.account.openMerchant(phone, "小店") }
        User.initAfterLogin(StubBackend.reply { AccountModel(null).login(phone, "abc123", it) })
        User.updateUserStatus(StubBackend.reply { AccountModel(null).userStatus(it) })
    }

    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each follow reads the screen
        // started since the previous call.
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Lays the list out and taps its row [position]. */
    private fun tapRow(list: RecyclerView, position: Int) {
        // Without a measure and layout pass, Robolectric leaves the RecyclerView with no bound
        // view holders, and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun receiveTheMerchantsCouponThenSeeItsDeductions() {
        val phone = "13977770001"
        logIn(phone)
        server.coupon.addCoupon(phone, "50.00", "1000.00", "1200.00")
        // The two extra arguments give this coupon a branch, so it is the coupon that the list's
        // second row opens.
        server.coupon.addCoupon(phone, "20.00", "500.00", "100.00", "B001", "一号店")

        val branches = Robolectric.buildActivity(BranchesListActivity::class.java).setup().get()
        val list = branches.findViewById<RecyclerView>(R.id.rcvMerchants)
        StubBackend.await { list.adapter!!.itemCount == 2 }
        tapRow(list, 0)
        val coupon = follow(branches, DiscountCouponActivity::class.java)
        assertEquals(listOf("¥ 50.00", "立即领取", "小店"), listOf(coupon.text(R.id.tvDiscount), coupon.text(R.id.tvReceive), coupon.text(R.id.tvBranchName)))
        // a branch's row shows that branch, not the merchant
        tapRow(list, 1)
        assertEquals("一号店", follow(branches, DiscountCouponActivity::class.java).text(R.id.tvBranchName))

        coupon.findViewById<View>(R.id.tvReceive).performClick()
        StubBackend.await { coupon.text(R.id.tvReceive) == "已领取，使用中" }
        // held is asserted again after the deductions, so the server must update this same map in
        // place.
        val held = server.coupon.coupons.getValue(phone).first { it["branchNo"] == "" }
        assertEquals(listOf("0", "50.00"), listOf(held["couponStatus"], held["restAmt"]))

        // back on the list, a pull to refresh shows the coupon as received
        val refresh = branches.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoRefresh()
        StubBackend.await { !refresh.isRefreshing }
        tapRow(list, 0)
        val received = follow(branches, DiscountCouponActivity::class.java)
        assertEquals(listOf("已领取，使用中", "有效截止日期：${held["endDate"]}"), listOf(received.text(R.id.tvReceive), received.text(R.id.tvDiscountDueTo)))
        assertEquals(false, received.findViewById<View>(R.id.tvReceive).isEnabled)

        // Deductions of 20.00 and then 40.00 against a 50.00 coupon: the second is capped at the
        // 30.00 left, so the detail shows 30.00 above 20.00 (newest first) and a total of 50.00.
        server.coupon.deduct(phone, "", "300.00", "20.00")
        server.coupon.deduct(phone, "", "500.00", "40.00")
        // The right-hand icon opens a dialog, and its details entry starts the deduction list.
        received.findViewById<View>(R.id.ivRight).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDetails).performClick()
        val detail = follow(received, DeductionDetailActivity::class.java)
        val rows = detail.findViewById<RecyclerView>(R.id.rcvMerchants).adapter as DeductionDetailAdapter
        // The total and the adapter data are both awaited, so the assertions below never run on a
        // half-filled screen.
        StubBackend.await { detail.text(R.id.tvDetailSum) == "合计抵扣：¥ 50.00" && rows.data.isNotEmpty() }
        assertEquals(listOf("500.00" to "30.00", "300.00" to "20.00"), rows.data.map { it.txnAmt to it.useCouponAmt })
        // Once the whole 50.00 has been used, the coupon's status on the server has moved from 0
        // to 4.
        assertEquals("4", held["couponStatus"])
    }
}
