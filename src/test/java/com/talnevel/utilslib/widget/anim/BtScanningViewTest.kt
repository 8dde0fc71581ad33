/*
 * Measures a BtScanningView with at most 1000 pixels of width and checks that its outer arc
 * rectangle follows the view's own measured width.
 */
package com.talnevel.utilslib.widget.anim

import android.graphics.RectF
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BtScanningViewTest {
    @Test
    fun wrapContentArcsSpanTheMeasuredWidthNotTheParents() {
        val view = BtScanningView(RuntimeEnvironment.getApplication())
        // AT_MOST lets the view choose any width up to 1000.
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // rect1 is private, so reflection reads it.
        val outer = BtScanningView::class.java.getDeclaredField("rect1").apply { isAccessible = true }.get(view) as RectF
        // The view measures to 480, and the arc's right edge must match that rather than 1000.
        assertEquals(listOf(480, 480f), listOf(view.measuredWidth, outer.right))
    }
}
