/*
 * Shows a short toast through the application context, so no Activity is needed.
 */
package com.talnevel.bigpos.util.common

import android.widget.Toast
import com.talnevel.bigpos.App

object Toasts {
    @JvmStatic
    fun showText(msg: String?) {
        Toast.makeText(App.application, msg, Toast.LENGTH_SHORT).show()
    }
}
