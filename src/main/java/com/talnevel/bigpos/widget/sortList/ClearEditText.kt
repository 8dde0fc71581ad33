/*
 * Shows or hides the end drawable from a text watcher and treats a release near the right edge as
 * a clear action. Emptying the field runs the watcher again, which hides the icon.
 */
package com.talnevel.bigpos.widget.sortList

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.util.AttributeSet
import android.view.MotionEvent
import com.talnevel.bigpos.widget.SimpleTextWatcher

/**
 * EditText with a clear icon at its end, shown while it holds text; tapping the icon empties it.
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = android.R.attr.editTextStyle)
    : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Bounds are set here because setCompoundDrawables uses the drawable's own bounds. The icon is
     * 1.2 times the text size, e.g. 48 px for 40 px text.
     */
    private val clearIcon = context.resources.getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null).apply {
        val size = (textSize * 1.2f).toInt()
        setBounds(0, 0, size, size)
    }

    init {
        showClearIcon(false)
        addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                showClearIcon(!s.isNullOrEmpty())
            }
        })
    }

    private fun showClearIcon(show: Boolean) {
        val d = compoundDrawables
        // Only the end slot changes; the start, top and bottom drawables stay as they are.
        setCompoundDrawables(d[0], d[1], if (show) clearIcon else null, d[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // For example, width 500, right padding 20 and a 48 px icon accept a release at x 432 or
        // more, and only while the icon is showing.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null &&
                event.x >= width - paddingRight - clearIcon.bounds.width()) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
