/*
 * Drives SelectAddressPop, hosted in a bare RxAppCompatActivity, through province, city and
 * county, with addresses from Address2CountyModel. Rows are found by the text they show anywhere
 * in the dialog's view tree. Each pick first waits with StubBackend.await until the name appears,
 * because the lists arrive after the taps. The test then checks the codes and names the listener
 * got, and that the picker has removed itself.
 */
package com.talnevel.utilslib.widget.selAddress.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.service.model.Address2CountyModel
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** A screen hosting the picker, as the app's screens do. */
class PickerHost : RxAppCompatActivity()

@RunWith(RobolectricTestRunner::class)
class SelectAddressPopTest {
    init {
        StubBackend.server
    }

    /**
     * Depth first, each view before its children: a group holding two TextViews gives the group,
     * then both texts.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Empty until the dialog exists; isShown drops texts that sit inside hidden views.
     */
    private fun SelectAddressPop.shownTexts() = (dialog?.window?.decorView?.all() ?: emptyList()).filterIsInstance<TextView>().filter { it.isShown }

    private fun SelectAddressPop.texts() = shownTexts().map { it.text.toString() }

    /** Waits for [name] in the picker's current list and taps its row. */
    private fun SelectAddressPop.pick(name: String) {
        StubBackend.await { name in texts() }
        var row: View = shownTexts().first { it.text == name }
        // Climbs from the name's TextView to the RecyclerView's direct child, the row, because the
        // tap has to go to the row itself.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
    }

    @Test
    fun walkProvinceCityCountyFromTheStandIn() {
        val host = Robolectric.buildActivity(PickerHost::class.java).setup().get()
        var picked: List<Address?>? = null
        val pop = SelectAddressPop()
        pop.setAddressModel(Address2CountyModel(host))
        pop.setListener { province, city, county, town -> picked = listOf(province, city, county, town) }
        pop.show(host.supportFragmentManager, "address")

        pop.pick("浙江省")
        StubBackend.await { "宁波市" in pop.texts() }
        val tabs = pop.dialog.window!!.decorView.all().filterIsInstance<PagerSlidingTabStrip>().single()
        assertEquals(listOf("浙江省", "请选择"), tabs.all().filterIsInstance<TextView>().map { it.text.toString() })
        pop.pick("杭州市")
        StubBackend.await { "西湖区" in pop.texts() }
        // The listener stays silent until a county is picked.
        assertNull(picked)
        pop.pick("滨江区")

        assertEquals(listOf("330000" to "浙江省", "330100" to "杭州市", "330108" to "滨江区"), picked!!.take(3).map { it!!.code to it.name })
        assertNull(picked!![3])
        ShadowLooper.idleMainLooper()
        // Running pending work lets the picker's own dismissal finish, after which no fragment is
        // left under its tag.
        assertNull(host.supportFragmentManager.findFragmentByTag("address"))
    }
}
