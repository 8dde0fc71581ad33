/*
 * Bitmap helpers that return new bitmaps: exact-size scaling, and stamping a QR code onto a
 * background image.
 */
package com.talnevel.bigpos.util

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * 图片缩放与合成
 */
object BitmapUtil {

    /**
     * 缩放到指定宽高
     */
    fun zoomImage(bitmap: Bitmap?, newWidth: Double, newHeight: Double): Bitmap =
            Bitmap.createScaledBitmap(bitmap!!, newWidth.toInt(), newHeight.toInt(), true)

    /**
     * Converts to Double and delegates; the Double version truncates back to Int. A null bitmap
     * throws at the !! there.
     */
    fun zoomImage(bitmap: Bitmap?, newWidth: Int, newHeight: Int): Bitmap =
            zoomImage(bitmap, newWidth.toDouble(), newHeight.toDouble())

    /**
     * 把二维码画在背景图上：水平居中，中心位于背景高度的 heightRatio 处
     */
    fun drawBitmapOn(background: Bitmap, qrCode: Bitmap, heightRatio: Float): Bitmap {
        // A mutable ARGB_8888 copy leaves the background untouched and gives the Canvas something
        // it can draw on.
        val result = background.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        // Example: a 1000x2000 background with a 400x400 code at ratio 0.75 gives left 300 and top
        // 1500 - 200 = 1300.
        canvas.drawBitmap(qrCode, (result.width - qrCode.width) / 2f, result.height * heightRatio - qrCode.height / 2f, null)
        return result
    }
}
