/*
 * Static get and put wrappers that forward to PreferencesUtil. The context argument is not used.
 */
package com.talnevel.bigpos.util

import android.content.Context

/**
 * UenSPHelper 的存取入口，存于 PreferencesUtil 的同一份 SharedPreferences
 */
object SPUtil {
    @JvmStatic
    fun get(context: Context, key: String, default: Any): Any = PreferencesUtil.getValue(key, default)

    @JvmStatic
    fun put(context: Context, key: String, value: Any) = PreferencesUtil.saveValue(key, value)
}
