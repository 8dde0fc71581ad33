/*
 * Drawable lookups that never return null, since a missing resource throws at !!, plus a helper
 * that sets a TextView's trailing icon.
 */
package com.talnevel.bigpos.util.extension

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.widget.TextView

/**
 * 获取 drawable
 */
fun drawable(context: Context, @DrawableRes id: Int): Drawable = ContextCompat.getDrawable(context, id)!!

/**
 * JvmName avoids a JVM clash with the top-level drawable(Context, Int), since this extension
 * compiles to the same static signature.
 */
@JvmName("contextDrawable")
fun Context.drawable(@DrawableRes id: Int): Drawable = drawable(this, id)

/**
 * 设置右侧图标（按图片原始大小）
 */
fun TextView.setDrawableEnd(drawable: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}
