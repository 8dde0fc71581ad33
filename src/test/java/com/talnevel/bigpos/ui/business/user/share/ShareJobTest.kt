/*
 * Checks the merchant share screen after a login and a user-status read through StubBackend.
 * SCodeShareActivity fills a BezierViewPager with cards, and the image on the first card is
 * decoded with ZXing to check that the encoded registration link carries the agent account number.
 * shareTo opens the share dialog fragment, finds a grid item by its label and clicks it. It drains
 * the main looper after each of these steps so the dialog and the click's work have run. What each
 * platform was handed is read from Robolectric's ShadowLog rather than from the UI.
 */
package com.talnevel.bigpos.ui.business.user.share

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.CardView
import android.widget.GridView
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.service.model.AccountModel
import com.talnevel.bigpos.widget.viewpager.BezierViewPager
import com.talnevel.sharelib.ui.ShareDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ShareJobTest {
    private val server = StubBackend.server

    private fun Bitmap.qrText(): String {
        // getPixels copies the ARGB values row by row with a stride of width, which is the layout
        // RGBLuminanceSource takes; decode throws NotFoundException when no code is found, which
        // fails the test.
        val pixels = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels)))).text
    }

    /** Opens the share dialog of [activity] and taps the platform named [name]. */
    private fun shareTo(activity: SCodeShareActivity, name: String) {
        activity.findViewById<android.view.View>(R.id.btnShare).performClick()
        ShadowLooper.idleMainLooper()
        val grid = (activity.fragmentManager.findFragmentByTag("aa") as ShareDialogFragment).view!!.findViewById<GridView>(R.id.share_gridView)
        // Each adapter item is a map whose ItemText entry is the visible label; first throws if no
        // platform has that label.
        val position = (0 until grid.count).first { (grid.adapter.getItem(it) as Map<*, *>)["ItemText"] == name }
        grid.performItemClick(grid.getChildAt(position), position, 0)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun showsTheMerchantsLinkAsQrCodeAndHandsQqTheImage() {
        server.account.add("13912380001", "abc123", agentAccno = "A0008")
        server.account.openMerchant("13912380001", "小店")
        User.initAfterLogin(StubBackend.reply { AccountModel(null).login("13912380001", "abc123", it) })
        User.updateUserStatus(StubBackend.reply { AccountModel(null).userStatus(it) }) // as the main screen does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val activity = Robolectric.buildActivity(SCodeShareActivity::class.java).setup().get()
        // The pager has no children until the cards arrive, so it is awaited before child 0 is
        // read.
        StubBackend.await { activity.findViewById<BezierViewPager>(R.id.viewPage).childCount > 0 }
        val card = activity.findViewById<BezierViewPager>(R.id.viewPage).getChildAt(0) as CardView
        val shown = ((card.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
        assertEquals("https://${System.getProperty("bigpos.host")}/H5/registerEPOS/send.html?code=A0008", shown.qrText())

        // no WeChat on this device: the SDK is handed the image but refuses, and the screen stays
        shareTo(activity, "微信好友")
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { "signature check failed" in it.msg })
        // QQ (a stand-in without client) receives the image shown
        shareTo(activity, "QQ")
        val handed = ShadowLog.getLogsForTag("Tencent").single().msg
        // The full log line is the failure message, and the expected image path is the activity's
        // first imgList entry.
        assertTrue(handed, "imageLocalUrl=${activity.imgList[0]}" in handed)
        assertEquals(false, activity.isFinishing)
    }
}
