/*
 * Small view helpers: setting one compound drawable, switching visibility, inflating a child
 * layout, reading trimmed text, and an email format check.
 */
package com.talnevel.bigpos.util.extension

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

/**
 * Sets all four compound drawables at once, so any other side's drawable is cleared; rightIcon
 * does the same.
 */
fun TextView.leftIcon(drawableId: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableId)
    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

fun TextView.rightIcon(drawableId: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableId)
    this.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun ViewGroup.inflate(layoutResId: Int): View = LayoutInflater.from(context).inflate(layoutResId, this, false)


fun EditText.takeText() = text.trim().toString()

fun TextView.takeText() = text.trim().toString()

fun isEmail(strEmail: String): Boolean {

    val strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]\$"
    return if (TextUtils.isEmpty(strPattern)) false else strEmail.matches(Regex(strPattern))
}
