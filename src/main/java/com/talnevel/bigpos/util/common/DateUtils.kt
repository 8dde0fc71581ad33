/*
 * Formats the current device date as an eight-digit yyyyMMdd string, using a new formatter on each
 * call.
 */
package com.talnevel.bigpos.util.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * 今天，yyyyMMdd
     */
    fun getData(): String = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())
}
