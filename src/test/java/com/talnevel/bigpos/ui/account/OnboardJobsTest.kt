/*
 * Walks the merchant onboarding screens in Robolectric against StubBackend's server: opening a
 * small merchant, the five-step wizard, resubmitting rejected photos, answering a request for
 * photos, changing the settlement card, and card authentication with a limit increase. Each test
 * logs in through the account model rather than the login screen, then builds the screen under
 * test directly. Screens that screen starts are handed on by hand: next for plain starts, shoot
 * for the camera, pickBranch for the branch list, and pickRegion for the region picker. Assertions
 * read the merchant map the server keeps for the phone, which logIn returns, and the photos and
 * increase requests the server recorded. Replies arrive asynchronously, so waits go through
 * StubBackend.await.
 */
package com.talnevel.bigpos.ui.account

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.talnevel.bigpos.App
import com.talnevel.bigpos.AppScreens
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.adapter.CardAuthRecordAdapter
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.response.CheckMercStatusResponse
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.ui.account.auth.ShopAuthActivity
import com.talnevel.bigpos.ui.account.auth.bank.ChooseBankBranchActivity
import com.talnevel.bigpos.ui.account.auth.freeze.ReUploadShopInfoActivity
import com.talnevel.bigpos.ui.account.register.unique.HandIdCardActivity
import com.talnevel.bigpos.ui.account.register.unique.MerchantTypeSelectionActivity
import com.talnevel.bigpos.ui.account.register.unique.ReceiveCardActivity
import com.talnevel.bigpos.ui.account.register.unique.UpLoadShopInfoActivity
import com.talnevel.bigpos.ui.card.AccountCardChangeActivity
import com.talnevel.bigpos.ui.card.CardAuthActivity
import com.talnevel.bigpos.ui.card.CardAuthRecordActivity
import com.talnevel.bigpos.ui.main.MainActivity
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
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class OnboardJobsTest {
    /**
     * Shared by all tests; each test uses its own phone number.
     */
    private val server = StubBackend.server

    /**
     * Grants camera, storage read and fine location before each test, so no screen stops to ask;
     * the regulator test denies camera, then calls this again to grant it back.
     */
    @Before
    fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Logs [phone] in (after the back office's [before]) and reads its status as the login and main screens do;
     *  returns the merchant the stand-in holds. */
    private fun logIn(phone: String, before: (String) -> Unit = {}): MutableMap<String, Any?> {
        // The account is added before [before] runs, so back-office setup can find it by phone.
        server.account.add(phone, "abc123")
        before(phone)
        App.releaseData() // a fresh start: no merchant id left from the test before
        // Loads the login reply into User, then the status reply; StubBackend.reply returns the
        // response the model call passes to its callback.
        User.initAfterLogin(StubBackend.reply { AccountModel(null).login(phone, "abc123", it) })
        User.updateUserStatus(StubBackend.reply { AccountModel(null).userStatus(it) })
        // The map is read after the screens act, and assertions see their changes in it.
        return server.account.accounts.getValue(phone).merchant
    }

    /**
     * Lists the view and all of its descendants depth-first, each parent before its children.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Only shown views count, so a hidden list level or page with the same text is skipped.
     */
    private fun View.shownText(text: String) = all().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /**
     * Idles the main looper after the click, so posted work such as toasts, dialogs and started
     * screens is done before the test checks.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { ShadowLooper.idleMainLooper() }

    /**
     * Looks only at the latest toast: a matching toast followed by another one no longer satisfies
     * the wait.
     */
    private fun awaitToast(text: String) = StubBackend.await { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Pops the next started intent, checks that it targets T, and builds and sets up T from it;
     * each started screen can be popped only once.
     */
    private inline fun <reified T : Activity> next(from: Activity): T =
            Robolectric.buildActivity(T::class.java, shadowOf(from).nextStartedActivity.also { assertEquals(T::class.java.name, it.component!!.className) }).setup().get()

    /** Takes the photo [host] asked AuthCameraActivity for and hands the result back, as the camera screen does. */
    private fun shoot(host: Activity) {
        // Pops the camera request that the slot tap started for a result.
        val asked = shadowOf(host).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(AuthCameraActivity::class.java, asked.intent).setup().get()
        camera.click(R.id.take_picture)
        // Waits for tv_right to be hidden after the capture, before confirming.
        StubBackend.await { camera.findViewById<View>(R.id.tv_right).visibility == View.GONE }
        camera.click(R.id.fab_confirm)
        // Hands the camera's result code and intent back to [host] as if the camera had returned.
        shadowOf(host).receiveResult(asked.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // Waits until the latest dialog is not showing; having no dialog at all counts as done
        // too.
        StubBackend.await { !(ShadowDialog.getLatestDialog()?.isShowing ?: false) }
    }

    /** Picks province, city and county in the region picker [host] shows. */
    private fun pickRegion(host: FragmentActivity, vararg names: String) {
        // The region picker is the dialog fragment tagged "address".
        val pop = host.supportFragmentManager.findFragmentByTag("address") as SelectAddressPop
        for (name in names) {
            // Each level's names appear only after the previous pick loads them, so the wait comes
            // before every pick.
            StubBackend.await { pop.dialog.window!!.decorView.shownText(name) != null }
            var row: View = pop.dialog.window!!.decorView.shownText(name)!!
            // Climbs to the direct child of the RecyclerView, the row whose click listener makes
            // the pick.
            while (row.parent !is RecyclerView) row = row.parent as View
            row.performClick()
        }
        // Idles once more after the last pick, so the choice reaches [host] before the next step.
        ShadowLooper.idleMainLooper()
    }

    /** Picks the branch [name] in the branch list [host] opened and hands it back. */
    private fun pickBranch(host: Activity, name: String) {
        // Pops the branch list request that [host] started for a result.
        val asked = shadowOf(host).nextStartedActivityForResult
        val branches = Robolectric.buildActivity(ChooseBankBranchActivity::class.java, asked.intent).setup().get()
        val list = branches.findViewById<ListView>(R.id.bind_choice_country_lvcountry)
        // Re-read on each call because the list fills asynchronously; an adapter that is not yet
        // set counts as zero rows.
        val rows = { (0 until (list.adapter?.count ?: 0)).map { (list.adapter.getItem(it) as SortModel).name } }
        StubBackend.await { name in rows() }
        val at = rows().indexOf(name)
        // Passes the row view built for that position, with id 0, to the list's item listener, as
        // a user tap would.
        list.performItemClick(list.adapter.getView(at, null, list), at, 0)
        // Hands the branch screen's result code and intent back to [host].
        shadowOf(host).receiveResult(asked.intent, shadowOf(branches).resultCode, shadowOf(branches).resultIntent)
    }

    /** Reads the merchant's photo status and keeps it, as the main screen's photo-status check does. */
    private fun keepPhotoStatus() =
            StubBackend.reply<CommonResponse<CheckMercStatusResponse>> { AccountModel(null).checkMercStatus(OnlyShopIdRequest(AppConfig.pmmerId), it) }.result!!
                    .let { AppConfig.imgFlag = it.imgFlag!!; AppConfig.imgStatus = it.imgStatus!! }

    /** On the card change screen: types the Agricultural Bank card [cardNo], looks up its bank, picks the region and a branch. */
    private fun AccountCardChangeActivity.chooseAgriculturalBankCard(cardNo: String) {
        type(R.id.etAuthBankCardNum, cardNo)
        click(R.id.tvAuthBankName)
        // The bank name comes from a lookup on the card number and arrives asynchronously.
        await<TextView>(R.id.tvAuthBankName) { it.text.toString() == "中国农业银行" }
        click(R.id.tvAuthBankAddress)
        pickRegion(this, "浙江省", "杭州市", "西湖区")
        click(R.id.tvAuthBankPlace)
        pickBranch(this, "中国农业银行杭州市文三路支行")
    }

    /**
     * The upload choice is the dialog fragment tagged "cd"; [id] picks camera or gallery.
     */
    private fun uploadDialogChoice(host: FragmentActivity, id: Int) =
            (host.supportFragmentManager.findFragmentByTag("cd") as DialogFragment).dialog.findViewById<View>(id).performClick()

    /**
     * A missing view counts as not done, so a wizard step can be awaited before its layout is
     * shown.
     */
    private fun <T : View> Activity.await(id: Int, done: (T) -> Boolean = { true }) =
            StubBackend.await { findViewById<T>(id)?.let(done) ?: false }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun smallMerchantFillsInIdentityThenBindsItsSettlementCard() {
        val merchant = logIn("13966660001")
        val types = Robolectric.buildActivity(MerchantTypeSelectionActivity::class.java).setup().get()
        types.click(R.id.rel_geti_merchant)
        // The first merchant type opens a web page whose URL carries mercType=1, not a native
        // screen.
        assertTrue(shadowOf(types).nextStartedActivity.let { it.component!!.className == CommonWebActivity::class.java.name && "mercType=1" in it.getStringExtra("url") })
        // A second selection screen is built for the small-merchant path; next takes the upload
        // screen it starts.
        val types2 = Robolectric.buildActivity(MerchantTypeSelectionActivity::class.java).setup().get()
        types2.click(R.id.rel_small_merchant)
        val info = next<UpLoadShopInfoActivity>(types2)

        info.click(R.id.btnCommitShopInfo)
        // With the form empty, the first check to fail is the real name.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast())
        for (slot in listOf(R.id.flIdCardFront, R.id.flIdCardBack, R.id.flIdCardHand)) {
            info.click(slot)
            // Each of the three ID slots opens the camera; shoot answers it before the next slot.
            shoot(info)
        }
        info.type(R.id.etShopRealName, "张三")
        info.type(R.id.etShopCardNumber, "330106199001011234")
        info.type(R.id.etShopAddress, "文三路1号")
        info.type(R.id.etShopCreditCardNumber, "6253301234567890")
        info.type(R.id.etShopReserved, "13966660001")
        info.click(R.id.tvShopIdCardValidity)
        // The validity picker's date dialog is confirmed first, then the alert's positive button.
        ShadowDialog.getLatestDialog().window!!.decorView.shownText("确定")!!.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        info.click(R.id.tvShopRegion)
        pickRegion(info, "浙江省", "杭州市", "西湖区")
        info.click(R.id.btnCommitShopInfo)
        // Waits for both the server's regFlag "1" and the card screen being started; peek leaves
        // the intent for next below.
        StubBackend.await { merchant["regFlag"] == "1" && shadowOf(info).peekNextStartedActivity()?.component?.className == ReceiveCardActivity::class.java.name }
        assertEquals(listOf("1", "张三", "330106199001011234", "杭州市"), listOf(merchant["regFlag"], merchant["lpName"], merchant["lpIdNo"], merchant["cityName"]))

        val card = next<ReceiveCardActivity>(info)
        // The card screen is prefilled with the real name from the previous step.
        assertEquals("张三", card.findViewById<TextView>(R.id.etShopRealName).text.toString())
        card.type(R.id.etReceiveCardNumber, "6222021234567890123")
        card.click(R.id.tvCardBankName)
        StubBackend.await { card.findViewById<TextView>(R.id.tvCardBankName).text.toString() == "中国工商银行" }
        card.click(R.id.tvCardBankAddress)
        pickRegion(card, "浙江省", "杭州市", "西湖区")
        card.click(R.id.tvCardBankBranch)
        pickBranch(card, "中国工商银行杭州市西湖支行")
        card.click(R.id.flTakePhoto)
        // The photo slot opens the upload choice dialog; taking a photo goes to the camera.
        uploadDialogChoice(card, R.id.tvUploadFromTakePhoto)
        shoot(card)
        card.type(R.id.etCardReserved, "13966660001")
        card.click(R.id.btnCommitCardInfo)
        awaitToast("绑定成功")
        assertTrue(card.isFinishing)
        // After binding, regFlag and mercStatus are both "2", and the card, bank, branch code and
        // province code are stored as listed.
        assertEquals(listOf("2", "2", "6222021234567890123", "中国工商银行", "102331000011", "330000"),
                listOf(merchant["regFlag"], merchant["mercStatus"], merchant["acctNo"], merchant["acctBank"], merchant["brnkCode"], merchant["acctProvince"]))
        // The card photo is recorded with type 8.
        assertEquals(8, server.onboard.photos.getValue(merchant["bankCardPic"] as String).type)
    }

    @Test
    fun openMerchantThroughTheFiveStepWizard() {
        // Sets the review state "1" before login; the wizard starts from it.
        val merchant = logIn("13966660002") { server.onboard.review(it, "1") }
        val auth = Robolectric.buildActivity(ShopAuthActivity::class.java).setup().get()
        for (slot in listOf(R.id.flAuthIdCardFront, R.id.flAuthIdCardBack, R.id.flAuthIdCardHold)) {
            auth.click(slot)
            shoot(auth)
        }
        auth.click(R.id.btnAuthUploadNextStep)
        // Each step's next button appears only after the previous step's reply, so it is awaited
        // before tapping.
        auth.await<View>(R.id.btnAuthVerifyNextStep)
        auth.click(R.id.btnAuthVerifyNextStep)
        // Empty name on the verify step gives this toast.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast())
        auth.type(R.id.etAuthSecondRealName, "李四")
        auth.type(R.id.etAuthSecondCardNum, "330106198502023456")
        // Typed with dots; the server ends up with "20200501-20400501", dots dropped.
        auth.type(R.id.etAuthSecondExpiryDate, "2020.05.01-2040.05.01")
        auth.click(R.id.btnAuthVerifyNextStep)
        auth.await<View>(R.id.btnAuthInfoNextStep)
        auth.type(R.id.etAuthShopName, "杭州西湖李四便利商店")
        auth.click(R.id.tvAuthShopAddress)
        pickRegion(auth, "浙江省", "杭州市", "西湖区")
        auth.click(R.id.btnAuthInfoNextStep)
        auth.await<View>(R.id.flAuthBankScan)
        auth.click(R.id.flAuthBankScan)
        shoot(auth)
        auth.click(R.id.btnAuthBankCardScanNextStep)
        auth.await<View>(R.id.btnAuthBankInfoNextStep)
        // The bank step shows the legal name typed on the verify step.
        assertEquals("李四", auth.text(R.id.tvAuthBankShopName))
        auth.type(R.id.etAuthBankCardNum, "6222021234567000002")
        auth.click(R.id.llBankAddress)
        pickRegion(auth, "浙江省", "杭州市", "西湖区")
        auth.click(R.id.tvAuthBankPlace)
        pickBranch(auth, "中国工商银行杭州市西湖支行")
        auth.type(R.id.etAuthCardPhone, "13966660002")
        auth.click(R.id.btnAuthBankInfoNextStep)
        // The last step's reply finishes the wizard screen.
        StubBackend.await { auth.isFinishing }
        assertEquals(listOf("2", "李四", "20200501-20400501", "杭州西湖李四便利商店", "西湖区", "6222021234567000002", "中国工商银行", "102331000011"),
                listOf("mercStatus", "lpName", "lpIdDate", "mercName", "countyName", "acctNo", "acctBank", "brnkCode").map { merchant[it] })
        // The three ID photos are stored as one comma-joined string of three ids.
        assertEquals(3, (merchant["idPhotos"] as String).split(",").size)
        // the main screen reads the state back as it resumes; the user tab shows it
        AppScreens.startProcess()
        AppScreens.bindPushService()
        val main = AppScreens.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        // regFlag becomes "2" once the main screen's status refresh answers.
        StubBackend.await { User.regFlag == "2" }
        // Index 2 is the third tab; its nickname line shows the review state.
        main.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar).selectTab(2)
        main.await<TextView>(R.id.tvNickname) { it.text.toString() == "审核中" }
        // Closes the main screen, so it does not outlive the test.
        AppScreens.closeAll()
    }

    @Test
    fun rejectedMerchantResubmitsItsFourPhotos() {
        // Review state "4" with a remark sets up the rejected case this screen resubmits.
        val merchant = logIn("13966660003") { server.onboard.review(it, "4", "身份证照片模糊") }
        val screen = Robolectric.buildActivity(ReUploadShopInfoActivity::class.java).setup().get()
        screen.click(R.id.btnAuthReUploadNextStep)
        // Committing with no photos asks for all four.
        assertEquals("请上传四张照片", ShadowToast.getTextOfLatestToast())
        for (slot in listOf(R.id.flIdCardReUploadFront, R.id.flIdCardReUploadBack, R.id.flIdCardReUploadHold, R.id.flAuthReUploadBankScan)) {
            screen.click(slot)
            shoot(screen)
        }
        screen.click(R.id.btnAuthReUploadNextStep)
        awaitToast("信息上传成功")
        // Resubmission sets mercStatus back to "2" and clears the remark.
        assertEquals(listOf("2", ""), listOf(merchant["mercStatus"], merchant["checkRemark"]))
        // The three ID photo ids come first, then the card photo's id; the last type is 8, as for
        // card photos in the first test.
        assertEquals(listOf(2, 3, 7, 8), "${merchant["idPhotos"]},${merchant["bankCardPic"]}".split(",").map { server.onboard.photos.getValue(it).type })
    }

    @Test
    fun regulatorAsksForTheHandHeldIdPhotoAndTheMerchantSuppliesIt() {
        val merchant = logIn("13966660004") {
            server.onboard.opened(it, "赵六", "330106197604045678", "6222021234567000004")
            // Asks for photos with "5", which in this test leads to the hand-held ID photo only.
            server.shell.askPhotos(it, "5")
        }
        // Must come after logIn, since its request uses AppConfig.pmmerId.
        keepPhotoStatus()
        val screen = Robolectric.buildActivity(HandIdCardActivity::class.java, Intent().putExtra("fromeType", 1)).setup().get()
        // without the camera permission the tap asks for it, and the camera opens once it is granted
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        screen.click(R.id.linHand)
        // Robolectric records the permission request as an activity started for a result; popping
        // it here leaves the camera request next for shoot.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).nextStartedActivityForResult.intent.action)
        grant()
        // Delivers the grant with the recorded request code, so the screen opens the camera.
        screen.onRequestPermissionsResult(shadowOf(screen).lastRequestedPermission.requestCode,
                arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        shoot(screen)
        screen.click(R.id.btnCommitShopInfo)
        awaitToast("上传成功")
        assertEquals(7, server.onboard.photos.getValue(merchant["handPhoto"] as String).type)
        // After the upload, the server's shop record has imgFlag "0".
        assertEquals("0", server.shell.shop("13966660004").imgFlag)
    }

    @Test
    fun regulatorAsksForTheHandHeldIdAndCardPhotosAndTheMerchantBindsANewCard() {
        val merchant = logIn("13966660007") {
            server.onboard.opened(it, "吴九", "330106197907079999", "6222021234567000007")
            // With "4" the hand-held photo is followed by the card change screen, as this test
            // shows.
            server.shell.askPhotos(it, "4")
        }
        keepPhotoStatus()
        val hand = Robolectric.buildActivity(HandIdCardActivity::class.java, Intent().putExtra("fromeType", 1)).setup().get()
        hand.click(R.id.linHand)
        shoot(hand)
        hand.click(R.id.btnCommitShopInfo)
        // Committing the hand-held photo starts the card change screen.
        val screen = next<AccountCardChangeActivity>(hand)
        // The shop name is filled in asynchronously from the opened merchant.
        screen.await<TextView>(R.id.tvAuthBankShopName) { it.text.toString() == "吴九" }
        screen.chooseAgriculturalBankCard("6228481234567000007")
        screen.click(R.id.flTakePhoto)
        uploadDialogChoice(screen, R.id.tvUploadFromTakePhoto)
        shoot(screen)
        screen.type(R.id.etAuthCardPhone, "13966660007")
        screen.click(R.id.btnConfirm)
        awaitToast("上传成功")
        // The new card's bank code "103" and branch code are stored along with the card.
        assertEquals(listOf("6228481234567000007", "中国农业银行", "103", "103331000014", "330000"),
                listOf(merchant["acctNo"], merchant["acctBank"], merchant["bankCode"], merchant["brnkCode"], merchant["acctProvince"]))
        assertEquals(7, server.onboard.photos.getValue(merchant["handPhoto"] as String).type)
    }

    @Test
    fun openedMerchantChangesItsSettlementCardWithAPhotoFromTheGallery() {
        val merchant = logIn("13966660005") { server.onboard.opened(it, "孙七", "330106197705056789", "6222021234567000005") }
        val screen = Robolectric.buildActivity(AccountCardChangeActivity::class.java).setup().get()
        screen.await<TextView>(R.id.tvAuthBankShopName) { it.text.toString() == "孙七" }
        screen.click(R.id.btnConfirm)
        // Confirming with no card number gives this toast.
        assertEquals("银行卡号不能为空！", ShadowToast.getTextOfLatestToast())
        screen.chooseAgriculturalBankCard("6228481234567000005")
        // the gallery: the system picker hands back a picture's document (Picasso reads it through the provider the
        // manifest declares, which the system starts as the process starts)
        AppScreens.startProcess()
        // A document URI in the external storage provider's form, as a gallery pick hands back.
        val picture = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fcard.jpg")
        // A 320x200 JPEG built in memory, so no file is needed.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        // Opening the URI through the content resolver now returns these bytes.
        shadowOf(screen.contentResolver).registerInputStream(picture, ByteArrayInputStream(jpeg))
        screen.click(R.id.flTakePhoto)
        uploadDialogChoice(screen, R.id.tvUploadFromAlbum)
        val asked = shadowOf(screen).nextStartedActivityForResult
        // Pops the gallery request and answers it with RESULT_OK and the picture's URI.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(picture))
        // Waits for the server to record a photo owned by the phone and for the latest dialog to
        // close.
        StubBackend.await { server.onboard.photos.values.any { it.owner.phone == "13966660005" } && !ShadowDialog.getLatestDialog().isShowing }
        screen.type(R.id.etAuthCardPhone, "13966660005")
        screen.click(R.id.btnConfirm)
        // Success shows as the dialog fragment tagged "updateAccountCardResult", not as a toast.
        StubBackend.await { (screen.supportFragmentManager.findFragmentByTag("updateAccountCardResult") as? DialogFragment)?.dialog?.isShowing == true }
        assertEquals(listOf("6228481234567000005", "中国农业银行", "103331000014"), listOf(merchant["acctNo"], merchant["acctBank"], merchant["brnkCode"]))
    }

    @Test
    fun authenticateACardSeeItInTheRecordsThenAskForALimitIncrease() {
        val merchant = logIn("13966660006") { server.onboard.opened(it, "周八", "330106198808088888", "6222021234567000006") }
        val auth = Robolectric.buildActivity(CardAuthActivity::class.java, Intent().putExtra("cardAuthType", 1)).setup().get()
        // cardAuthType 1 shows the card-auth form and hides the llNoPersonal view.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.llNoPersonal, R.id.llCardAuth).map { auth.findViewById<View>(it).visibility })
        auth.type(R.id.etCardAuthName, "周八")
        auth.type(R.id.etCardAuthIdNumber, "330106198808088888")
        auth.type(R.id.etCardAuthCardNumber, "6225751234567000006")
        // The commit button stays disabled until the phone, the last field, is typed.
        assertEquals(false, auth.findViewById<View>(R.id.btnCardAuthCommit).isEnabled)
        auth.type(R.id.etCardAuthPhoneNumber, "13966660006")
        auth.click(R.id.btnCardAuthCommit)
        awaitToast("卡认证成功")
        val again = Robolectric.buildActivity(CardAuthActivity::class.java, Intent().putExtra("cardAuthType", 1)).setup().get()
        // The right-hand title button opens the records screen.
        again.click(R.id.tvRight)
        val records = next<CardAuthRecordActivity>(again).findViewById<RecyclerView>(R.id.rvCardAuthRecord)
        // Records load asynchronously; the single record is the card just authenticated.
        StubBackend.await { (records.adapter as CardAuthRecordAdapter).data.size == 1 }
        // The bank and card type come from the server, since only the card number was typed.
        assertEquals(listOf("招商银行", "贷记卡", "6225751234567000006"), (records.adapter as CardAuthRecordAdapter).data[0].let { listOf(it.bankName, it.cardType, it.bankCard) })

        val increase = Robolectric.buildActivity(CardAuthActivity::class.java).setup().get()
        // Without cardAuthType the screen is the limit increase form, with the name filled in
        // asynchronously.
        increase.await<TextView>(R.id.etCardAuthName) { it.text.toString() == "周八" }
        increase.type(R.id.etCardAuthCardNumber, "6225751234567000006")
        increase.type(R.id.etCardAuthPhoneNumber, "13966660006")
        increase.click(R.id.btnCardAuthCommit)
        awaitToast("提额成功")
        assertEquals("2", merchant["increaseStatus"])
        // The increase request carries the ID number from the first authentication, though this
        // screen never had it typed.
        assertEquals("330106198808088888", server.onboard.increases.values.single { it["phone"] == "13966660006" }["certNo"])
    }
}
