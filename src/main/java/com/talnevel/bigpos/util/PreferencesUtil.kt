/*
 * Reads and writes typed values in one private SharedPreferences file, which is opened lazily
 * through the application context on first access. getValue picks the typed call from the runtime
 * type of the default, and saveValue picks it from the value. The typed getters cast the result
 * back, and any other type throws IllegalArgumentException.
 */
package com.talnevel.bigpos.util

import android.content.SharedPreferences
import com.talnevel.bigpos.App

object PreferencesUtil {

    private var name = "APP_Config"
    /**
     * App.getApplication must already return the application when the first read or write happens.
     */
    private val prefs: SharedPreferences by lazy {
        App.getApplication().applicationContext.getSharedPreferences(
            name,
            android.content.Context.MODE_PRIVATE
        )
    }

    fun getValue(key: String, default: Any): Any {
        with(prefs) {
            // If a key was stored under another type, the SharedPreferences getter throws
            // ClassCastException instead of returning the default.
            return when (default) {
                is Int -> getInt(key, default)
                is String -> getString(key, default)
                is Long -> getLong(key, default)
                is Float -> getFloat(key, default)
                is Boolean -> getBoolean(key, default)
                else -> throw IllegalArgumentException("SharedPreferences 类型错误")
            }
        }
    }

    fun getString(key: String, default: String = ""): String {
        return getValue(key, default) as String
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return getValue(key, defaultValue) as Int
    }

    fun getLong(key: String, defaultValue: Long = 0): Long {
        return getValue(key, defaultValue) as Long
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return getValue(key, defaultValue) as Boolean
    }

    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return getValue(key, defaultValue) as Float
    }

    fun saveValue(key: String, value: Any) {
        with(prefs.edit()) {
            // apply updates the in-memory values at once and writes to disk asynchronously, and it
            // reports no result.
            when (value) {
                is Long -> putLong(key, value)
                is Int -> putInt(key, value)
                is String -> putString(key, value)
                is Float -> putFloat(key, value)
                is Boolean -> putBoolean(key, value)
                else -> throw IllegalArgumentException("SharedPreferences 类型错误")
            }.apply()
        }
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
