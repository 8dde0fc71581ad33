/*
 * Holds two server error codes as strings rather than integers.
 */
package com.talnevel.bigpos.constant

/**
 *
 * 类描述：ServerErrorCode
 */
object ServerErrorCode {
    val TOKEN_INVALID = "1000"//token失效
    val TERMINAL_INVALID = "1004"//终端未初始化
}
