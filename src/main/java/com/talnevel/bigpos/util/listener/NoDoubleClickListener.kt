/*
 * Wraps View click handling so onNoDoubleClick runs only when over a second has passed since the
 * last accepted click; lastClickTime starts at 0, so the first click always passes.
 */
package com.talnevel.bigpos.util.listener

import android.view.View

import java.util.Calendar

/**
 * View点击事件
 */
abstract class NoDoubleClickListener : View.OnClickListener {

    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private val MIN_CLICK_DELAY_TIME = 1000

    private var lastClickTime: Long =0L

    override fun onClick(v: View) {
        val currentTime = Calendar.getInstance().timeInMillis
        // Strict greater-than, so a click exactly 1000 ms later is dropped, and dropped clicks do
        // not move lastClickTime forward.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onNoDoubleClick(v)
        }
    }

    abstract fun onNoDoubleClick(view: View)
}
