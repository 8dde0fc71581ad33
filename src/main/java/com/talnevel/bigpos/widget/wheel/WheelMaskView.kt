/*
 * Draws two full-width horizontal lines that frame the middle row of a wheel. The line color is
 * read from the view's styled attributes at construction or set later through setLineColor.
 * updateMask turns the visible item count and item height into the two line offsets, and onDraw
 * paints them only when both are positive.
 */
package com.talnevel.bigpos.widget.wheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View
import com.talnevel.bigpos.R

/**
 * 使用两根线绘制滚轮的 mask.
 * 确保 [updateMask] 方法与轮子的 padding 适配
 */
class WheelMaskView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    @ColorInt
    private var lineColor: Int = 0xFF666666.toInt()
    private var disTop: Int = 0
    private var disBottom: Int = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val array = context
                .obtainStyledAttributes(attrs, R.styleable.WheelMaskView, defStyleAttr, 0)
        lineColor = array.getColor(0, 0xFF666666.toInt())
        array.recycle()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
    }

    fun setLineColor(@ColorInt lineColor: Int) {
        this.lineColor = lineColor
        invalidate()
    }

    /**
     * @param heightCount 轮子全部显示 item 的数量
     * @param itemHeight item 高度
     */
    fun updateMask(heightCount: Int, itemHeight: Int) {
        if (heightCount > 0) {
            // Integer division picks the middle row: heightCount 5 and itemHeight 40 give 2 * 40 =
            // 80 for the top line and 120 for the bottom.
            disTop = heightCount / 2 * itemHeight
            disBottom = disTop + itemHeight
        } else {
            disTop = 0
            disBottom = 0
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        // With heightCount 1, disTop becomes 0, so no lines are drawn.
        if (disTop > 0 && disBottom > 0) {
            paint.color = lineColor
            canvas?.drawLine(0f, disTop.toFloat(), width.toFloat(), disTop.toFloat(), paint)
            canvas?.drawLine(0f, disBottom.toFloat(), width.toFloat(), disBottom.toFloat(), paint)
        }

    }
}
