/*
 * Holds message key strings and a single process-wide mutable foreground flag.
 */
package com.talnevel.bigpos.constant

/**
 *
 * 类描述：Jpush
 */
object Jpush {

    val MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION"
    val KEY_TITLE = "title"
    val KEY_MESSAGE = "message"
    val KEY_EXTRAS = "extras"

    var isForeground = false //判断app是否处于前台

}
