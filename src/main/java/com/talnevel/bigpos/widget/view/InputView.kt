/*
 * Draws six boxes in place of the normal text: onDraw does not call super, so only the boxes and
 * their digits appear. The EditText still handles input, the length limit and the number keyboard.
 */
package com.talnevel.bigpos.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatEditText
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet

/**
 * 验证码输入框：6 位数字，每位画在自己的格子里。
 */
class InputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    /**
     * Used both for the length filter and for the number of boxes, so the two always match.
     */
    private val count = 6
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2f }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    init {
        filters = arrayOf(InputFilter.LengthFilter(count))
        inputType = InputType.TYPE_CLASS_NUMBER
        isCursorVisible = false
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDraw(canvas: Canvas) {
        val cell = width.toFloat() / count
        // For example, width 600 and height 80 give 100 px cells and 72 px squares placed 4 px
        // from the top.
        val size = minOf(cell, height.toFloat()) - 8
        val top = (height - size) / 2
        textPaint.textSize = textSize
        textPaint.color = currentTextColor
        val content = text?.toString() ?: ""
        for (i in 0 until count) {
            // Centres the square in its cell, so box 1 starts at 100 + 14 = 114.
            val left = i * cell + (cell - size) / 2
            // 下一位待输入的格子用强调色
            boxPaint.color = if (i == content.length) Color.parseColor("#1D7BF9") else Color.LTGRAY
            canvas.drawRect(left, top, left + size, top + size, boxPaint)
            if (i < content.length) {
                // Subtracting half of ascent plus descent puts the middle of the digit at the
                // centre of the box.
                canvas.drawText(content.substring(i, i + 1), left + size / 2, top + size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
            }
        }
    }
}
