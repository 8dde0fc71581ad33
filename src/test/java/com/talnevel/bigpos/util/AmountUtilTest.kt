/*
 * Checks under Robolectric that AmountUtil's multiply and subtract helpers treat an empty operand
 * as no amount.
 */
package com.talnevel.bigpos.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AmountUtilTest {
    @Test
    fun oneEmptyOperandCountsAsNoAmountInsteadOfFailing() {
        // The four results pair in order: an empty factor gives 0.00, 12.5 minus empty is 12.50,
        // and empty minus 3 is -3.00.
        assertEquals(listOf("0.00", "0.00", "12.50", "-3.00"), listOf(AmountUtil.changeMultiplyDecimals("12.5", ""),
                AmountUtil.changeMultiplyNoDecimals("", "3"), AmountUtil.changeSubtractDecimals("12.5", ""),
                AmountUtil.changeSubtractDecimals("", "3")))
    }
}
