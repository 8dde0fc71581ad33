/*
 * Drives the merchant screens end to end under Robolectric against StubBackend.server. Each test
 * logs in a new phone number, starts an activity and clicks its views. It then checks both what
 * the screen shows and what the server's merchant records hold. To follow a screen change, the
 * test reads the next started intent from the Robolectric shadow and starts that activity. A
 * result reaches the caller only through returnTo, after the callee has finished. Any check that
 * depends on a server reply first waits through StubBackend.await rather than asserting at once.
 */
package com.talnevel.bigpos.ui.merchant

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.EditText
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.response.MerchantBranchStatResponse
import com.talnevel.bigpos.entity.response.MerchantNoInfo
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.ui.account.info.ShopInfoDetailActivity
import com.talnevel.bigpos.ui.branch.MerchantBranchInfoActivity
import com.talnevel.bigpos.ui.branch.MerchantBranchStatActivity
import com.talnevel.bigpos.ui.terminal.TerminalManageActivity
import com.talnevel.zxing.camera.CameraManager
import com.talnevel.zxing.client.android.DefaultCaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Merchant info/category, acquiring numbers and favourites, terminal binding, branches — driven as a user. */
@RunWith(RobolectricTestRunner::class)
class MerchantJobsTest {
    /**
     * Tests set up state and read outcomes directly through this object's account and merchant
     * members, beside what the screens show.
     */
    private val server = StubBackend.server

    /** Logs [phone] in and reads its status, as the login and main screens do. */
    private fun logIn(phone: String) = server.account.add(phone, "abc123").also {
        // The merchant name 小店 given here is what the shop info screen later waits to show.
        server.account.openMerchant(phone, "小店")
        // The real AccountModel login runs, and the reply StubBackend.reply captures from its
        // callback goes into User, so screens started afterwards find a logged-in user. The status
        // read runs only after that.
        User.initAfterLogin(StubBackend.reply { AccountModel(null).login(phone, "abc123", it) })
        User.updateUserStatus(StubBackend.reply { AccountModel(null).userStatus(it) })
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so the returned
     * activity is on screen. A null intent leaves Robolectric to build a default one.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // nextStartedActivity takes the intent the last click started off the shadow's queue. The
        // same intent then starts the target, so its extras reach it. If nothing was started, the
        // next line throws instead of comparing.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return start(cls, intent)
    }

    /** Hands what [done] finished with back to [caller], as returning to it does. */
    private fun returnTo(caller: Activity, done: Activity) {
        // The callee's result code and data are read only after it finishes, because until then
        // the callee can still change them.
        StubBackend.await { done.isFinishing }
        // receiveResult matches the caller's pending startActivityForResult by the callee's intent
        // and calls the caller's onActivityResult with what the callee set.
        shadowOf(caller).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    }

    /**
     * Reads the adapter's data list rather than the laid-out views, so it also counts rows that
     * are not on screen.
     */
    private fun RecyclerView.rows() = (adapter as BaseQuickAdapter<*, *>).data

    /** The row of [list] holding a text view [id] reading [text], after laying the list out. */
    private fun row(list: RecyclerView, id: Int, text: String): View {
        // A RecyclerView binds child views only after measure and layout. This fixed 1080×1920
        // pass creates children for the rows that fit in that space.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // first throws if no laid-out child has a view with this id showing exactly this text, for
        // instance a row below the 1920-pixel height.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(id)?.text == text }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun changeTheCategoryAndSeeItSavedThenTurnSmartRoutingOff() {
        // merchant is the server's record for this account. The awaits below read it again and
        // again until the screen's save shows up in it.
        val merchant = logIn("13955550001").merchant
        val info = start(ShopInfoDetailActivity::class.java)
        // Waiting for the shop name ensures the info reply has arrived before the category picker
        // is opened.
        StubBackend.await { info.text(R.id.tvShopName) == "小店" }
        info.findViewById<View>(R.id.linChooseStyle).performClick()
        // The picker is the most recent dialog. Its list fills from the server, so the test waits
        // for one row per entry in server.merchant.mccs.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvChooseStyle)
        StubBackend.await { list.adapter!!.itemCount == server.merchant.mccs.size }
        row(list, R.id.ivCardBg, "餐饮").performClick()
        // Idling the main looper runs the work the click posted, which adds the confirm fragment
        // found next under ShopInfoDetailActivity.TAG.
        ShadowLooper.idleMainLooper()
        info.supportFragmentManager.findFragmentByTag(ShopInfoDetailActivity.TAG)!!
                .view!!.findViewById<View>(R.id.btn_confirm).performClick()
        StubBackend.await { merchant["mccName"] == "餐饮" }
        // The id stored with the category name is checked as well as the name.
        assertEquals("5812", merchant["mccId"])

        // opened again: the category comes back from the server and can no longer be changed
        val again = start(ShopInfoDetailActivity::class.java)
        StubBackend.await { again.text(R.id.tvIndustryCategories) == "餐饮" }
        // With the category set, linChooseStyle has no click listener, which is how the test shows
        // the picker is locked.
        assertEquals(false, again.findViewById<View>(R.id.linChooseStyle).hasOnClickListeners())
        again.findViewById<View>(R.id.tvMatching).performClick()
        // Clicking tvMatching turns smart routing off, which the server records as routeFlag "0".
        StubBackend.await { merchant["routeFlag"] == "0" }
    }

    @Test
    fun favouriteAnAcquiringNumberThenRemoveItInFavourites() {
        // acc is the key under which server.merchant.favourites keeps this user's favourite names.
        val acc = logIn("13955550002")
        server.merchant.addShopNo("西湖便利店", "浙江省", "杭州市", "西湖区", "1")
        server.merchant.addShopNo("滨江超市", "浙江省", "杭州市", "滨江区")
        // Two of the three entries are in 滨江区 and match the later search. Of that pair, only 滨江便民店
        // carries the extra "1" argument, and only it appears in the quick-pass search below.
        server.merchant.addShopNo("滨江便民店", "浙江省", "杭州市", "滨江区", "1")

        val type = start(ChooseMerchantTypeActivity::class.java)
        // Every call clicks a pay type on the same ChooseMerchantTypeActivity, follows it to a new
        // ChooseMerchantNoActivity and searches 滨江 there.
        val search = { payType: Int ->
            type.findViewById<View>(payType).performClick()
            follow(type, ChooseMerchantNoActivity::class.java).apply {
                findViewById<EditText>(R.id.etSearch).setText("滨江")
                findViewById<View>(R.id.tvSearch).performClick()
            }
        }
        // 云闪付 lists only the numbers that take quick pass, 收款 all of them
        val quickPass = search(R.id.rlTypeQuickPass).findViewById<RecyclerView>(R.id.rcvMerchants)
        StubBackend.await { quickPass.rows().isNotEmpty() }
        // 滨江超市 matches the search but is left out here, while 滨江便民店 is listed.
        assertEquals(listOf("滨江便民店"), quickPass.rows().map { (it as MerchantNoInfo).shopnoName })
        val choose = search(R.id.rlTypeReceive)
        val list = choose.findViewById<RecyclerView>(R.id.rcvMerchants)
        // The receive search lists both 滨江区 numbers. 西湖便利店 does not match 滨江.
        StubBackend.await { list.rows().size == 2 }
        row(list, R.id.tvMerchantNoName, "滨江超市").findViewById<View>(R.id.tvStar).performClick()
        // row lays the list out again on every poll, so the star text is seen changing to 已收藏 once
        // the favourite call has replied.
        StubBackend.await { row(list, R.id.tvMerchantNoName, "滨江超市").findViewById<TextView>(R.id.tvStar).text == "已收藏" }

        // tvRight leads to CollectionActivity, which the next line checks.
        choose.findViewById<View>(R.id.tvRight).performClick()
        val favourites = follow(choose, CollectionActivity::class.java)
        val saved = favourites.findViewById<RecyclerView>(R.id.rvCollection)
        StubBackend.await { saved.rows().size == 1 }
        row(saved, R.id.tvMerchantNoName, "滨江超市").findViewById<View>(R.id.tvStar).performClick()
        // Removing a favourite asks for confirmation, and the latest AlertDialog's positive button
        // gives it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StubBackend.await { saved.rows().isEmpty() }
        // The account's favourites set on the server ends up empty, not absent.
        assertEquals(emptySet<String>(), server.merchant.favourites[acc])
    }

    @Test
    fun bindATerminalByItsScannedSerialWhichAnotherMerchantCannotBind() {
        val serial = "SN20240001"
        // termId is the terminal number the server assigns to this serial. The bound screen later
        // shows it.
        val termId = server.merchant.addTerminal(serial)
        logIn("13955550003")
        val manage = start(TerminalManageActivity::class.java)
        // rlNoTerminal showing means this merchant has no terminal bound yet.
        StubBackend.await { manage.findViewById<View>(R.id.rlNoTerminal).visibility == View.VISIBLE }
        manage.findViewById<View>(R.id.ivScanning).performClick()
        // The serial is encoded as a 400×100 CODE_128 matrix.
        val code = MultiFormatWriter().encode(serial, BarcodeFormat.CODE_128, 400, 100)
        // Bitmap pixel index it maps to column it % width and row it / width. With width 400,
        // index 401 is column 1, row 1. Black marks a set module.
        CameraManager.frame = Bitmap.createBitmap(IntArray(code.width * code.height) {
            if (code[it % code.width, it / code.width]) Color.BLACK else Color.WHITE }, code.width, code.height, Bitmap.Config.ARGB_8888)
        // The capture screen starts from the intent the scan click sent. Its result, fed back to
        // manage, fills etMachinesSerialNumber.
        returnTo(manage, follow(manage, DefaultCaptureActivity::class.java))
        // frame is a shared static, so it is cleared once this scan has been read.
        CameraManager.frame = null
        assertEquals(serial, manage.text(R.id.etMachinesSerialNumber))
        manage.findViewById<View>(R.id.btnBindTerminal).performClick()
        // A successful bind finishes the screen.
        StubBackend.await { manage.isFinishing }

        val bound = start(TerminalManageActivity::class.java)
        StubBackend.await { bound.findViewById<View>(R.id.rlHaveTerminal).visibility == View.VISIBLE }
        // The reopened screen shows both the server's terminal number and the scanned serial.
        assertEquals(listOf(termId, serial), listOf(bound.text(R.id.tvTerminalNo), bound.text(R.id.tvMachinesSerialNumber)))

        // A second merchant logs in over the first and types the same serial instead of scanning
        // it.
        logIn("13955550004")
        val other = start(TerminalManageActivity::class.java)
        StubBackend.await { other.findViewById<View>(R.id.rlNoTerminal).visibility == View.VISIBLE }
        other.findViewById<EditText>(R.id.etMachinesSerialNumber).setText(serial)
        other.findViewById<View>(R.id.btnBindTerminal).performClick()
        StubBackend.await { ShadowToast.getTextOfLatestToast() == "该机具已被绑定" }
        // On refusal the toast shows and the screen stays open.
        assertEquals(false, other.isFinishing)
    }

    @Test
    fun addABranchSeeItListedThenEditIt() {
        val phone = "13955550005"
        logIn(phone)
        // The merchant address stored here is what the add-branch form shows as its area.
        server.merchant.setAddress(phone, "浙江省", "杭州市", "西湖区", "文三路1号")
        val stat = start(MerchantBranchStatActivity::class.java)
        val list = stat.findViewById<RecyclerView>(R.id.rclBranchStat)
        stat.findViewById<View>(R.id.tvRight).performClick()
        val add = follow(stat, MerchantBranchInfoActivity::class.java)
        // The test waits for the area prefill before typing, so the form is complete when it is
        // committed.
        StubBackend.await { add.text(R.id.tvBranchArea) == "浙江省杭州市西湖区" }
        mapOf(R.id.etBranchName to "一号店", R.id.etBranchPer to "张三", R.id.etBranchPhone to "13800001111",
                R.id.etBranchAddress to "文三路2号").forEach { (id, text) -> add.findViewById<EditText>(id).setText(text) }
        add.findViewById<View>(R.id.btnBranchCommit).performClick()
        // The add screen's result is handed back to stat before its list is awaited to show one
        // row.
        returnTo(stat, add)
        StubBackend.await { list.rows().size == 1 }
        // single fails unless exactly one server branch belongs to this merchant's
        // AppConfig.pmmerId.
        val branch = server.merchant.branches.values.single { it["pmmerId"] == AppConfig.pmmerId }
        branch += mapOf("checkStatus" to "1", "branchStatus" to "1") // the back office turns it down
        // autoRefresh loads the list again, so the changed checkStatus reaches the row.
        stat.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        StubBackend.await { (list.rows().single() as MerchantBranchStatResponse).checkStatus == "1" }

        row(list, R.id.tvMerchantName, "一号店").performClick()
        // Tapping the row opens the same activity class, which here loads the branch for editing.
        val edit = follow(stat, MerchantBranchInfoActivity::class.java)
        StubBackend.await { edit.text(R.id.etBranchName) == "一号店" }
        edit.findViewById<EditText>(R.id.etBranchName).setText("一号旗舰店")
        edit.findViewById<View>(R.id.btnBranchCommit).performClick()
        returnTo(stat, edit)
        StubBackend.await { list.rows().map { (it as MerchantBranchStatResponse).branchName } == listOf("一号旗舰店") }
        // Fields that were not edited keep their values, and countyId holds the code the server
        // stored for the area picked from the address.
        assertEquals(listOf("13800001111", "文三路2号", "330106"), listOf(branch["branchPhone"], branch["branchAddress"], branch["countyId"]))
        assertEquals("0", branch["checkStatus"]) // edited, it is reviewed again
    }
}
