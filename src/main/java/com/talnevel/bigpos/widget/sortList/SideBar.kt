/*
 * Maps a vertical touch position to one of 27 equal cells and keeps that cell as the chosen letter
 * until the finger lifts. The view is redrawn with that letter highlighted, and the optional
 * TextView mirrors it.
 */
package com.talnevel.bigpos.widget.sortList

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Letter index A..Z, #: the letter under the finger is highlighted and shown in the TextView given
 * to [setTextView] while touching.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    /**
     * -1 means no letter is chosen.
     */
    private var choose = -1
    private var textDialog: TextView? = null

    fun setTextView(textDialog: TextView) {
        this.textDialog = textDialog
    }

    override fun onDraw(canvas: Canvas) {
        val cell = height.toFloat() / letters.size
        // Text is 80% of a cell's height but never larger than 14 sp.
        paint.textSize = Math.min(cell * 0.8f, 14 * resources.displayMetrics.scaledDensity)
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == choose) Color.parseColor("#1D7BF9") else Color.DKGRAY
            canvas.drawText(letter, width / 2f, cell * (i + 1) - (cell - paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // For example, height 540 and y 100 give 100 / 540 × 27 = 5, the letter F. Drags above or
        // below the view clamp to A or #.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            choose = -1
            textDialog?.visibility = INVISIBLE
        } else if (index != choose) {
            choose = index
            textDialog?.text = letters[index]
            textDialog?.visibility = VISIBLE
        }
        invalidate()
        // Returns true for every event so the view keeps receiving the moves of the gesture.
        return true
    }
}
