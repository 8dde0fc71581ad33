/*
 * Checks that switching a FormatEditText from PHONE to BANKCARD leaves only the bank-card
 * formatting in effect.
 */
package com.talnevel.utilslib.widget.formatEditText

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FormatEditTextTest {
    @Test
    fun aNewTypeReplacesTheFormattingOfTheOldOne() {
        val field = FormatEditText(RuntimeEnvironment.getApplication())
        field.setType(TextFormat.PHONE)
        // Following PHONE, this type must replace that formatting rather than add to it.
        field.setType(TextFormat.BANKCARD)
        field.setText("6222021234567890")
        // The sixteen digits come out in groups of four separated by spaces.
        assertEquals("6222 0212 3456 7890", field.text.toString())
    }
}
