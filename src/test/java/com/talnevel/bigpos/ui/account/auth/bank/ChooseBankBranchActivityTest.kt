/*
 * Drives the bank branch picker for one bank code and city against the test back end. It checks
 * the listed branches and their order, search filtering, and the result returned when a branch is
 * tapped.
 */
package com.talnevel.bigpos.ui.account.auth.bank

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import com.talnevel.bigpos.R
import com.talnevel.bigpos.StubBackend
import com.talnevel.bigpos.widget.sortList.ClearEditText
import com.talnevel.bigpos.widget.sortList.SortModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChooseBankBranchActivityTest {
    /**
     * Reading the server starts the back end and points the app at it before the activity makes
     * its first request.
     */
    init {
        StubBackend.server
    }

    /**
     * Reads the adapter's rows as SortModel items; a missing adapter gives an empty list.
     */
    private fun ListView.rows() = (0 until (adapter?.count ?: 0)).map { adapter.getItem(it) as SortModel }

    @Test
    fun pickBranchOfBankInCityFilteredAndSortedByPinyin() {
        val intent = Intent().putExtra("bankNo", "102").putExtra("cityName", "杭州市")
        val activity = Robolectric.buildActivity(ChooseBankBranchActivity::class.java, intent).setup().get()
        val list = activity.findViewById<ListView>(R.id.bind_choice_country_lvcountry)

        // the bank's branches in that city, letter group G before Z, then by pinyin (binjiang before xihu)
        StubBackend.await { list.rows().isNotEmpty() }
        assertEquals(listOf("工商银行杭州市武林分理处" to "G", "中国工商银行杭州市滨江支行" to "Z", "中国工商银行杭州市西湖支行" to "Z"),
                list.rows().map { it.name to it.sortLetters })

        // a search that matches nothing leaves no branch to pick
        activity.findViewById<ClearEditText>(R.id.bind_choice_filter_edit).setText("鼓楼")
        // The rows change through the main looper, so the test waits for the expected count
        // instead of reading it at once.
        StubBackend.await { list.rows().isEmpty() }

        activity.findViewById<ClearEditText>(R.id.bind_choice_filter_edit).setText("滨江")
        StubBackend.await { list.rows().size == 1 }

        // Tapping the only remaining row must return its name and code as branchname and
        // branchcode with RESULT_OK, and finish the screen.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("中国工商银行杭州市滨江支行" to "102331000028", result.getStringExtra("branchname") to result.getStringExtra("branchcode"))
        assertTrue(activity.isFinishing)
    }
}
