/*
 * Extension functions that let any Activity open another activity by class, read a color resource
 * and dismiss the soft keyboard, each working on its own with no shared state.
 */
package com.talnevel.bigpos.util.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

/**
 * Activity 扩展工具
 */

/**
 * Activity跳转 不带参数
 */
inline fun <reified T> Activity.start() {
    startActivity(Intent(this@start, T::class.java))
}

/**
 * 获取color颜色
 */
fun Activity.takeColor(colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

/**
 * 隐藏键盘
 */
fun Activity.hideKeyboard() {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The window token comes from the first child of the content frame; if that view is missing,
    // the token passed here is null.
    inputManager.hideSoftInputFromWindow((findViewById<View>(android.R.id.content) as? ViewGroup)
        ?.getChildAt(0)?.windowToken, 0)
}
