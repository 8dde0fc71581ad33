package com.talnevel.bigpos.ui.account

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.ui.account.auth.bank.ChooseBankBranchActivity
import com.talnevel.bigpos.ui.account.register.unique.MerchantTypeSelectionActivity
import com.talnevel.bigpos.ui.account.register.unique.ReceiveCardActivity
import com.talnevel.bigpos.ui.account.register.unique.UpLoadShopInfoActivity
import com.talnevel.bigpos.ui.web.CommonWebActivity
import com.talnevel.bigpos.widget.sortList.SortModel
import com.talnevel.camera.AuthCameraActivity
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OnboardJobsTest {
    private val server = StubBackend.server

    @Before
    fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Logs [phone] in and reads its status as the login and main screens do; returns the merchant the stand-in holds. */
    private fun logIn(phone: String): MutableMap<String, Any?> {
        server.account.add(phone, "abc123")
        User.initAfterLogin(StubBackend.reply { AccountModel(null).login(phone, "abc123", it) })
        User.updateUserStatus(StubBackend.reply { AccountModel(null).userStatus(it) })
        return server.account.accounts.getValue(phone).merchant
    }

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun View.shownText(text: String) = all().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { ShadowLooper.idleMainLooper() }

    private fun awaitToast(text: String) = StubBackend.await { ShadowToast.getTextOfLatestToast() == text }

    private inline fun <reified T : Activity> next(from: Activity): T =
            Robolectric.buildActivity(T::class.java, shadowOf(from).nextStartedActivity.also { assertEquals(T::class.java.name, it.component!!.className) }).setup().get()

    /** Takes the photo [host] asked AuthCameraActivity for and hands the result back, as the camera screen does. */
    private fun shoot(host: Activity) {
        val asked = shadowOf(host).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(AuthCameraActivity::class.java, asked.intent).setup().get()
        camera.click(R.id.take_picture)
        StubBackend.await { camera.findViewById<View>(R.id.tv_right).visibility == View.GONE }
        camera.click(R.id.fab_confirm)
        shadowOf(host).receiveResult(asked.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        StubBackend.await { !(ShadowDialog.getLatestDialog()?.isShowing ?: false) }
    }

    /** Picks province, city and county in the region picker [host] shows. */
    private fun pickRegion(host: FragmentActivity, vararg names: String) {
        val pop = host.supportFragmentManager.findFragmentByTag("address") as SelectAddressPop
        for (name in names) {
            StubBackend.await { pop.dialog.window!!.decorView.shownText(name) != null }
            var row: View = pop.dialog.window!!.decorView.shownText(name)!!
            while (row.parent !is RecyclerView) row = row.parent as View
            row.performClick()
        }
        ShadowLooper.idleMainLooper()
    }

    /** Picks the branch [name] in the branch list [host] opened and hands it back. */
    private fun pickBranch(host: Activity, name: String) {
        val asked = shadowOf(host).nextStartedActivityForResult
        val branches = Robolectric.buildActivity(ChooseBankBranchActivity::class.java, asked.intent).setup().get()
        val list = branches.findViewById<ListView>(R.id.bind_choice_country_lvcountry)
        val rows = { (0 until (list.adapter?.count ?: 0)).map { (list.adapter.getItem(it) as SortModel).name } }
        StubBackend.await { name in rows() }
        val at = rows().indexOf(name)
        list.performItemClick(list.adapter.getView(at, null, list), at, 0)
        shadowOf(host).receiveResult(asked.intent, shadowOf(branches).resultCode, shadowOf(branches).resultIntent)
    }

    /** Answers the upload dialog [host] shows with the camera. */
    private fun photoThroughDialog(host: FragmentActivity) {
        ShadowLooper.idleMainLooper()
        (host.supportFragmentManager.findFragmentByTag("cd") as DialogFragment).dialog.findViewById<View>(R.id.tvUploadFromTakePhoto).performClick()
        shoot(host)
    }

    @Test
    fun smallMerchantFillsInIdentityThenBindsItsSettlementCard() {
        val merchant = logIn("13966660001")
        val types = Robolectric.buildActivity(MerchantTypeSelectionActivity::class.java).setup().get()
        types.click(R.id.rel_geti_merchant)
        assertTrue(shadowOf(types).nextStartedActivity.let { it.component!!.className == CommonWebActivity::class.java.name && "mercType=1" in it.getStringExtra("url") })
        val types2 = Robolectric.buildActivity(MerchantTypeSelectionActivity::class.java).setup().get()
        types2.click(R.id.rel_small_merchant)
        val info = next<UpLoadShopInfoActivity>(types2)

        info.click(R.id.btnCommitShopInfo)
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast())
        for (slot in listOf(R.id.flIdCardFront, R.id.flIdCardBack, R.id.flIdCardHand)) {
            info.click(slot)
            shoot(info)
        }
        info.type(R.id.etShopRealName, "张三")
        info.type(R.id.etShopCardNumber, "330106199001011234")
        info.type(R.id.etShopAddress, "文三路1号")
        info.type(R.id.etShopCreditCardNumber, "6253301234567890")
        info.type(R.id.etShopReserved, "13966660001")
        info.click(R.id.tvShopIdCardValidity)
        ShadowDialog.getLatestDialog().window!!.decorView.shownText("确定")!!.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        info.click(R.id.tvShopRegion)
        pickRegion(info, "浙江省", "杭州市", "西湖区")
        info.click(R.id.btnCommitShopInfo)
        StubBackend.await { shadowOf(info).peekNextStartedActivity() != null }
        assertEquals(listOf("1", "张三", "330106199001011234", "杭州市"), listOf(merchant["regFlag"], merchant["lpName"], merchant["lpIdNo"], merchant["cityName"]))

        val card = next<ReceiveCardActivity>(info)
        assertEquals("张三", card.findViewById<TextView>(R.id.etShopRealName).text.toString())
        card.type(R.id.etReceiveCardNumber, "6222021234567890123")
        card.click(R.id.tvCardBankName)
        StubBackend.await { card.findViewById<TextView>(R.id.tvCardBankName).text.toString() == "中国工商银行" }
        card.click(R.id.tvCardBankAddress)
        pickRegion(card, "浙江省", "杭州市", "西湖区")
        card.click(R.id.tvCardBankBranch)
        pickBranch(card, "中国工商银行杭州市西湖支行")
        card.click(R.id.flTakePhoto)
        photoThroughDialog(card)
        card.type(R.id.etCardReserved, "13966660001")
        card.click(R.id.btnCommitCardInfo)
        awaitToast("绑定成功")
        assertTrue(card.isFinishing)
        assertEquals(listOf("2", "2", "6222021234567890123", "中国工商银行", "102331000011"),
                listOf(merchant["regFlag"], merchant["mercStatus"], merchant["acctNo"], merchant["acctBank"], merchant["brnkCode"]))
        assertEquals(8, server.onboard.photos.getValue(merchant["bankCardPic"] as String).type)
    }
}
