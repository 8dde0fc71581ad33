/*
 * Drives the scan-to-pay onboarding screens under Robolectric against StubBackend.server. A
 * merchant is logged in with a filed record, and forms are filled by typing and by picking rows
 * from address and category pickers. The test then reads the applications and open statuses back
 * from server.scan and ScanPayModel. Pickers sit in dialog fragments or plain dialogs, so pick
 * searches a window's shown views on each poll and clicks a matching ListView item or RecyclerView
 * row. Screens are followed through the shadow's started intents, and results return through
 * returnTo once the callee finishes. The ScanJiaoBankActivity filing is walked through its three
 * fragment steps and its back stack.
 */
package com.talnevel.bigpos.ui.scan

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.ScanOpenRequest
import com.talnevel.bigpos.entity.response.ScanOpenPayStatusResponse
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.service.model.ScanPayModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Opening scan-to-pay (WeChat/Alipay, UnionPay) and the Bocom filing, driven as a user against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScanJobsTest {
    private val server = StubBackend.server

    /** Logs [phone] in; its merchant filed in 浙江省杭州市 with a settlement card. */
    private fun logIn(phone: String) {
        server.account.add(phone, "abc123")
        server.account.openMerchant(phone, "小店")
        // The filed record is what the forms prefill from: the city, settlement card, account
        // holder, phone and street checked later all come from these values.
        server.scan.file(phone, mapOf("mercTel" to phone, "provinceName" to "浙江省", "cityName" to "杭州市", "cityNo" to "330100",
                "lpName" to "张三", "acctName" to "张三", "acctNo" to "6222021202000000001", "acctBnk" to "工商银行",
                "acctProvinceName" to "浙江省", "acctCityName" to "杭州市", "acctPhone" to "13900000000", "busAddress" to "文三路1号"))
        // Only login runs here. Unlike the merchant tests, no user status is read.
        User.initAfterLogin(StubBackend.reply { AccountModel(null).login(phone, "abc123", it) })
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * The started intent is checked against the expected class and then reused, so its extras
     * reach the new screen.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T = start(cls, shadowOf(from).nextStartedActivity.also {
        assertEquals(cls.name, it.component?.className)
    })

    /** Hands what [done] finished with back to [caller], as returning to it does. */
    private fun returnTo(caller: Activity, done: Activity) {
        StubBackend.await { done.isFinishing }
        // The callee's result reaches the caller's onActivityResult only after the callee has
        // finished.
        shadowOf(caller).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    }

    /**
     * Flattens a view tree depth first, each parent before its children, so every descendant can
     * be filtered at once.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Taps, one after the other as each list arrives, the rows named [names] of the picker in the window [root]. */
    private fun pick(root: () -> View?, vararg names: String) = names.forEach { name ->
        StubBackend.await {
            // Only shown views count, which skips hidden pager pages and closed dialogs. A null
            // root gives an empty list, and the poll repeats.
            val views = root()?.all().orEmpty().filter { it.isShown }
            val list = views.filterIsInstance<ListView>().firstOrNull()
            // ListView items are matched by the toString of the adapter item, not by their drawn
            // text.
            val item = list?.let { l -> (0 until l.count).find { l.adapter.getItem(it).toString() == name } }
            val row = views.filterIsInstance<RecyclerView>().flatMap { r -> (0 until r.childCount).map(r::getChildAt) }
                    .find { r -> r.all().any { (it as? TextView)?.text == name } }
            // A ListView match wins over a row match. performItemClick gets no view and id 0, so
            // the listener can rely only on the position.
            if (item != null) list.performItemClick(null, item, 0) else row?.performClick()
            // Each name's poll ends once something has been clicked, so the next name waits for
            // the list that click brought up.
            item != null || row != null
        }
    }

    /**
     * Returns a lookup rather than a view, so pick reads the decor view again on each poll. The
     * lookup yields null until the fragment and its dialog exist.
     */
    private fun dialog(fm: FragmentManager, tag: String) = { (fm.findFragmentByTag(tag) as? DialogFragment)?.dialog?.window?.decorView }

    /**
     * Queries the status with the merchant's AppConfig.pmmerId. result!! throws if the reply has
     * no result.
     */
    private fun openStatus() = StubBackend.reply<CommonResponse<ScanOpenPayStatusResponse>> {
        ScanPayModel(null).getShopScanOpenPayStatus(AppConfig.pmmerId, it)
    }.result!!

    /** [phone] logged in, its scan-pay shop info with short name, 西湖区, address and the WeChat category 快餐 filled in. */
    private fun shopInfoWithTheWeChatCategory(phone: String): AppCompatActivity {
        logIn(phone)
        val info = start(ScanShopInfoAddActivity::class.java) as AppCompatActivity
        StubBackend.await { info.text(R.id.tvScanShopName) == "小店" }
        // The area starts as the filed province and city. Picking 西湖区 below completes it.
        assertEquals("浙江省，杭州市", info.text(R.id.tvScanShopArea))
        info.type(R.id.etScanShopShort, "小店简称")
        info.findViewById<View>(R.id.rlScanShopArea).performClick()
        pick(dialog(info.supportFragmentManager, "address"), "西湖区")
        info.type(R.id.etScanShopAddress, "文三路1号")
        info.findViewById<View>(R.id.rlScanShopWeChatType).performClick()
        // The category picker goes three levels deep, and each name waits for its level to appear.
        pick(dialog(info.supportFragmentManager, "Mcc"), "餐饮", "餐饮服务", "快餐")
        // The label is awaited because the form sets it only after the pick.
        StubBackend.await { info.text(R.id.tvScanShopWeChatType) == "快餐" }
        return info
    }

    @Test
    fun weChatAlipayShopInfoAndBankSubmitAnApplicationPutInReview() {
        val info = shopInfoWithTheWeChatCategory("13977770001")
        info.findViewById<View>(R.id.rlScanShopAliPayType).performClick()
        // The second category uses the same "Mcc" picker, again three levels deep.
        pick(dialog(info.supportFragmentManager, "Mcc"), "零售", "超市", "便利店")
        StubBackend.await { info.text(R.id.tvScanShopAliPayType) == "便利店" }
        assertEquals("浙江省杭州市西湖区", info.text(R.id.tvScanShopArea))
        info.findViewById<View>(R.id.btnShopInfoAdd).performClick()

        val bank = follow(info, ScanShopBankAddActivity::class.java)
        // The bank screen shows the card number from the filed record.
        assertEquals("6222021202000000001", bank.text(R.id.tvBankCardNumber))
        bank.findViewById<View>(R.id.rlBankCardAddress).performClick()
        pick(dialog((bank as AppCompatActivity).supportFragmentManager, "address"), "滨江区")
        bank.findViewById<View>(R.id.btnShopBankAdd).performClick()
        // Once the bank result reaches info, info finishes with RESULT_OK itself, which the next
        // line checks.
        returnTo(info, bank)
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)

        val app = server.scan.applications("13977770001").single()
        // single fails unless exactly one application was filed. countyId comes from the shop area
        // pick and acctCountyName from the bank pick, so the two differ.
        assertEquals(listOf("小店简称", "330100", "330106", "滨江区", "5814", "5499", "文三路1号", "13900000000"),
                listOf("shortName", "cityNo", "countyId", "acctCountyName", "weixinIndustrid", "alipayIndustrid", "busAddress", "acctPhone").map { app[it] })
        // The two statuses the test name calls in review read "2", while the UnionPay status stays
        // "0".
        assertEquals(listOf("2", "2", "0"), openStatus().run { listOf(wxStatus, alpStatus, yinLianStatus) })

        // sent again while in review: the stand-in refuses, the screen shows why and gives up
        val again = start(ScanShopBankAddActivity::class.java, bank.intent)
        again.findViewById<View>(R.id.rlBankCardAddress).performClick()
        pick(dialog((again as AppCompatActivity).supportFragmentManager, "address"), "滨江区")
        again.findViewById<View>(R.id.btnShopBankAdd).performClick()
        StubBackend.await { again.isFinishing }
        assertEquals("扫码支付已开通或正在审核中", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        // The refused attempt leaves the server with its single application.
        assertEquals(1, server.scan.applications("13977770001").size)
    }

    @Test
    fun withOnlyTheWeChatCategoryTheShopInfoDoesNotGoOn() {
        val info = shopInfoWithTheWeChatCategory("13977770002")
        info.findViewById<View>(R.id.btnShopInfoAdd).performClick()
        assertEquals("请选择行业类型", ShadowToast.getTextOfLatestToast())
        // Without the Alipay category the button shows only a toast and starts nothing.
        assertNull(shadowOf(info).nextStartedActivity)
    }

    @Test
    fun unionPayThroughToTheCommitScreen() {
        logIn("13977770003")
        val pay = start(ScanUnionpayActivity::class.java)
        StubBackend.await { pay.text(R.id.tvScanShopName) == "小店" }
        pay.findViewById<View>(R.id.rlScanShopArea).performClick()
        // This form's area picker starts at the province level.
        pick(dialog((pay as AppCompatActivity).supportFragmentManager, "address"), "浙江省", "杭州市", "滨江区")
        pay.type(R.id.tvScanShopEmail, "shop@example.com")
        pay.findViewById<View>(R.id.relScanShopType).performClick()
        // The category list is a plain dialog rather than a fragment, so the latest dialog's
        // window is searched.
        pick({ ShadowDialog.getLatestDialog().window!!.decorView }, "快餐店")
        assertEquals("快餐店", pay.text(R.id.tvScanUnionType))
        pay.findViewById<View>(R.id.btnShopInfoAdd).performClick()

        val add = follow(pay, ScanUnionPayAddActivity::class.java)
        // The add screen prefills the holder name and card number from the filed record.
        assertEquals(listOf("张三", "6222021202000000001"), listOf(add.text(R.id.tvBankUserName), add.text(R.id.tvBankCardNumber)))
        add.findViewById<View>(R.id.btnShopBankAdd).performClick()
        val commit = follow(add, ScanUnionPayCommitActivity::class.java)
        assertEquals("文三路1号", commit.text(R.id.etScanUnionBusAddress))
        commit.type(R.id.etScanUnionShortName, "小店简称")
        commit.findViewById<View>(R.id.btnScanUnionCommit).performClick()
        // Results flow back in reverse order of opening: commit to add first, then add to pay.
        returnTo(add, commit)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        returnTo(pay, add)
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)

        val app = server.scan.applications("13977770003").single()
        // The province, city and county codes are the server's values for the picked area.
        assertEquals(listOf("330000", "330100", "330108", "shop@example.com", "5814", "小店简称", "文三路1号"),
                listOf("provinceCode", "cityCode", "countyCode", "email", "yinLianCategoryId", "shortName", "busAddress").map { app[it] })
        assertEquals("2", openStatus().yinLianStatus)
        // the form opened again reads the email back
        val again = start(ScanUnionpayActivity::class.java)
        // The email is read back from the server asynchronously, so the test waits for it.
        StubBackend.await { again.text(R.id.tvScanShopEmail) == "shop@example.com" }
    }

    @Test
    fun withWeChatOpenBackingOutOfTheUnionPayFormStaysOnTheOptions() {
        logIn("13977770004")
        // An application is sent straight through ScanPayModel, bypassing the screens.
        StubBackend.reply<CommonResponse<Any>> { ScanPayModel(null).openScanPay(ScanOpenRequest(AppConfig.pmmerId, "330100", "杭州市", "杭州市",
                "330106", "西湖区", "小店简称", "西湖区", "5499", "5814", "文三路1号", "13900000000"), it) }
        // The approval on the server makes the options screen show rlScanWeChatAuth.
        server.scan.review("13977770004", "scan", approve = true)
        val option = start(ScanTypeOptionActivity::class.java)
        StubBackend.await { option.findViewById<View>(R.id.rlScanWeChatAuth).visibility == View.VISIBLE }
        option.findViewById<View>(R.id.rlScanPayBocom).performClick()
        // The screen started by rlScanPayBocom is not run. Its request is answered at once with
        // RESULT_CANCELED.
        shadowOf(option).receiveResult(shadowOf(option).nextStartedActivity, Activity.RESULT_CANCELED, null)
        // The test waits for the latest dialog to close, then checks that no other screen was
        // started.
        StubBackend.await { !ShadowDialog.getLatestDialog().isShowing }
        assertNull(shadowOf(option).nextStartedActivity)
    }

    /** The picture of the Bocom filing's step [filing] shows. */
    private fun stepImage(filing: Activity) = shadowOf(filing.findViewById<ImageView>(R.id.ivAuthTop).drawable).createdFromResId

    /** The Bocom filing's first two steps walked, with [openingHours] picked on the first; its third step. */
    private fun bocomToItsLastStep(filing: AppCompatActivity, openingHours: Boolean = false): CreditCardFragment {
        // step reads the container again on each call, because every advance puts a new fragment
        // in flItuthContainer.
        val step = { filing.supportFragmentManager.findFragmentById(R.id.flAuthContainer)!! }
        val first = step()
        first.view!!.findViewById<EditText>(R.id.etSignatureName).setText("小店")
        first.view!!.findViewById<View>(R.id.rlMerchantsArea).performClick()
        // The first step's address picker is a dialog of its child fragment manager, not of the
        // activity's.
        pick(dialog(first.childFragmentManager, "address"), "浙江省", "杭州市", "西湖区")
        first.view!!.findViewById<EditText>(R.id.etAddressDetail).setText("文三路1号")
        if (openingHours) {
            val hours = listOf(R.id.tvBusinessTime, R.id.tvBusinessTimeend).map { first.view!!.findViewById<TextView>(it) }
            // The opening hours start at 9:00 and 21:00. The end is then set to 22:05 through the
            // TimePickerDialog.
            assertEquals(listOf("9:00", "21:00"), hours.map { it.text.toString() })
            hours[1].performClick()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(22, 5) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertEquals("22:05", hours[1].text.toString())
        }
        first.view!!.findViewById<View>(R.id.btnShopBankAdd).performClick()
        // Idling runs the fragment transaction, so step() returns the new step.
        ShadowLooper.idleMainLooper()

        val second = step() as LegalPersonFragment
        // The second step receives the first step's name, street and joined area as arguments.
        assertEquals(listOf("小店", "文三路1号", "浙江省杭州市西湖区"), listOf("shopName", "detailsAddress", "address").map { second.arguments!!.getString(it) })
        assertEquals(R.mipmap.bg_auth_step_two, stepImage(filing))
        second.view!!.findViewById<View>(R.id.btnShopBankAdd).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(R.mipmap.bg_auth_step_three, stepImage(filing))
        // The third step's branch name, bank branch number and phone are typed, but the agreement
        // is left for the caller.
        return (step() as CreditCardFragment).also { third ->
            mapOf(R.id.etBranchName to "西湖支行", R.id.etBankBranch to "301331000011", R.id.etPhone to "13900000000")
                    .forEach { (id, text) -> third.view!!.findViewById<EditText>(id).setText(text) }
        }
    }

    @Test
    fun bocomFilingWalksItsThreeSteps() {
        logIn("13977770004")
        val filing = start(ScanJiaoBankActivity::class.java) as AppCompatActivity
        // Finishing with the agreement unticked only shows a toast and keeps the filing open.
        bocomToItsLastStep(filing, openingHours = true).view!!.findViewById<View>(R.id.btnFinish).performClick()
        assertEquals("请同意协议书", ShadowToast.getTextOfLatestToast())
        assertEquals(false, filing.isFinishing)

        // back: the step before, then the first, then out
        filing.onBackPressed()
        // One back press returns to the second step, as its step image shows.
        ShadowLooper.idleMainLooper()
        assertEquals(R.mipmap.bg_auth_step_two, stepImage(filing))
        filing.onBackPressed()
        filing.onBackPressed()
        // Two more presses leave the first step and then the activity.
        ShadowLooper.idleMainLooper()
        assertEquals(true, filing.isFinishing)

        // filed again with the agreement ticked: the last step closes the filing
        val again = start(ScanJiaoBankActivity::class.java) as AppCompatActivity
        // The second walk keeps the default opening hours.
        val last = bocomToItsLastStep(again).view!!
        last.findViewById<View>(R.id.ivCheckProtocol).performClick()
        last.findViewById<View>(R.id.btnFinish).performClick()
        // With the agreement ticked, finishing closes the filing.
        assertEquals(true, again.isFinishing)
    }
}
