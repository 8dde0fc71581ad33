/*
 * Wraps a fixed label string and returns it unchanged as display text.
 */
package com.talnevel.bigpos.widget.wheel

class WheelItem(private val label: String): IWheel {

    override fun getShowText(): String {
        return label
    }
}
