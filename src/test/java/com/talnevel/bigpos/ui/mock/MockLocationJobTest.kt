/*
 * Checks the mock-location screen under Robolectric. Confirming without an area is refused. An
 * area is then picked level by level through SelectAddressPop and a street is typed. The saved
 * setting is read back twice: through LocationManager's listener and by opening the screen again.
 * Finally, switching the mock off is confirmed by LocationManager's isMockLocationEnable.
 */
package com.talnevel.bigpos.ui.mock

import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.loclib.LocationManager
import com.talnevel.loclib.LocationPlatform
import com.talnevel.loclib.ULocationResult
import com.talnevel.loclib.ULocationResultListener
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MockLocationJobTest {
    /**
     * Touching StubBackend.server in the constructor makes it exist before any activity is built,
     * even though this test never calls it.
     */
    init { StubBackend.server }

    private fun screen() = Robolectric.buildActivity(MockLocationActivity::class.java).setup().get()

    /** Taps the row named [name] on the page of the address picker that shows it. */
    private fun SelectAddressPop.pick(name: String) {
        // row is filled inside the await so that it can be clicked after the wait ends.
        var row: TextView? = null
        StubBackend.await {
            // The picker's pages are RecyclerViews inside the view pager. All of their laid-out
            // rows are searched on every poll until the name appears.
            row = dialog!!.findViewById<android.view.ViewGroup>(R.id.viewPager).let { pager ->
                (0 until pager.childCount).map { pager.getChildAt(it) as RecyclerView }.flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
                        .map { it.findViewById<TextView>(R.id.tvTextName) }.firstOrNull { it.text == name }
            }
            // The await ends once a matching row is found. The click then goes to the text view's
            // parent, not to the text itself.
            row != null
        }
        (row!!.parent as android.view.View).performClick()
    }

    @Test
    fun mockAddressSetOnTheScreenIsWhatLocationManagerReports() {
        val activity = screen()
        activity.findViewById<RadioButton>(R.id.rbOpen).performClick()
        activity.findViewById<TextView>(R.id.btnConfirm).performClick()
        // Turning the mock on and confirming with no area only shows this toast.
        assertEquals("请选择省市县", ShadowToast.getTextOfLatestToast())

        activity.findViewById<TextView>(R.id.btnSelectAddress).performClick()
        // Idling lets the picker fragment be added so it can be found by its "address" tag.
        ShadowLooper.idleMainLooper()
        val picker = activity.supportFragmentManager.findFragmentByTag("address") as SelectAddressPop
        // Each pick waits for its level's list to show, so province, city and county are chosen in
        // order.
        listOf("浙江省", "杭州市", "西湖区").forEach { picker.pick(it) }
        assertEquals("浙江省杭州市西湖区", activity.findViewById<TextView>(R.id.tvAddress).text.toString())
        activity.findViewById<EditText>(R.id.etAddress).setText("文三路1号")
        activity.findViewById<TextView>(R.id.btnConfirm).performClick()
        // A complete confirm both shows the toast and finishes the screen.
        assertEquals(listOf("[模拟定位开启]", true), listOf(ShadowToast.getTextOfLatestToast(), activity.isFinishing))

        var reported: Pair<LocationPlatform, ULocationResult>? = null
        val listener = object : ULocationResultListener {
            override fun onSuccess(platform: LocationPlatform, result: ULocationResult) { reported = platform to result }
            override fun onError(platform: LocationPlatform, errorCode: Int, errorDesc: String?) {}
        }
        // The listener is attached only around startLocation. The test reads reported straight
        // afterwards, so the mock result must arrive during that call.
        LocationManager.getInstance().run { addLocationListener(listener); startLocation(); removeLocationListener(listener) }
        assertEquals(LocationPlatform.MOCK, reported!!.first)
        // The four location parts reported equal the area and street set on the screen.
        assertEquals(listOf("浙江省", "杭州市", "西湖区", "文三路1号"), reported!!.second.run { listOf(province, city, county, address) })

        // opened again it shows what is set; switched off, the device location is used again
        val again = screen()
        // The reopened screen starts with the mock on and both address fields filled from the
        // saved setting.
        assertEquals(listOf(true, "浙江省杭州市西湖区", "文三路1号"), listOf(again.findViewById<RadioButton>(R.id.rbOpen).isChecked,
                again.findViewById<TextView>(R.id.tvAddress).text.toString(), again.findViewById<EditText>(R.id.etAddress).text.toString()))
        again.findViewById<RadioButton>(R.id.rbClose).performClick()
        again.findViewById<TextView>(R.id.btnConfirm).performClick()
        assertEquals(listOf("[模拟定位关闭]", false), listOf(ShadowToast.getTextOfLatestToast(), LocationManager.getInstance().isMockLocationEnable))
    }
}
