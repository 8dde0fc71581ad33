package com.talnevel.bigpos.widget.viewpager

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/**
 * Card pager: side pages show at the edges (padding) and shrink by the given factor the farther
 * they are from the centre.
 */
class BezierViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    fun showTransformer(scale: Float) {
        // With side padding, the centred page's position is padding / content width, not 0. For
        // example, width 1000 with 100px on each side gives 0.125, and that page keeps full size.
        // The shrink stops at 1 - scale, and max(1, …) avoids dividing by zero before layout.
        setPageTransformer(false) { page: View, position: Float ->
            val factor = 1 - scale * Math.min(1f, Math.abs(position - paddingLeft.toFloat() / Math.max(1, width - paddingLeft - paddingRight)))
            page.scaleX = factor
            page.scaleY = factor
        }
    }
}
