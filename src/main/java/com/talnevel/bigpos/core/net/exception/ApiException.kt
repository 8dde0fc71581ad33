/*
 * Carries a message the user can see together with the underlying cause. toString returns only
 * that message, or an empty string when it is null.
 */
package com.talnevel.bigpos.core.net.exception

/**
 * 交给界面的请求错误：msg 为可显示的提示，cause 为原始异常（服务端错误时为 ServerException）
 */
class ApiException(cause: Throwable, val msg: String?) : Exception(msg, cause) {
    override fun toString() = msg ?: ""
}
