/*
 * Maps the two scan payment methods to integer codes zero and one.
 */
package com.talnevel.bigpos.constant

/**
 * 类描述：扫码付款方式
 */

object ScanPayType {
    const val WE_CHAT = 0
    const val ALI_PAY = 1
}
