package com.talnevel.bigpos.widget.keyboard

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * Opens the secure keyboard of [keyboardUtil] for the touched EditText (type and scrollTo as in
 * [KeyboardUtil.showKeyBoardLayout]); a touch on the field already served moves its cursor.
 */
class KeyboardTouchListener(private val keyboardUtil: KeyboardUtil?, private val keyboardType: Int, private val scrollTo: Int) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Acts on ACTION_UP only; returning false lets the EditText handle the touch as usual.
        if (event?.action == MotionEvent.ACTION_UP && v is EditText && keyboardUtil != null) {
            // Fields are told apart by id, so two fields without ids count as one. A different
            // field rebuilds the keys; the same one only moves the cursor to the end.
            if (keyboardUtil.ed == null || v.id != keyboardUtil.ed.id) {
                keyboardUtil.showKeyBoardLayout(v, keyboardType, scrollTo)
            } else {
                keyboardUtil.setKeyBoardCursorNew(v)
            }
        }
        return false
    }
}
