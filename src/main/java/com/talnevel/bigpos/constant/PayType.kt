package com.talnevel.bigpos.constant

/**
 * 交易类型
 */
object PayType {
    /**
     * Two-character codes; RECEIVE_ and QUICK_PASS_ below are one-character codes for the same two
     * kinds, so the format a field expects decides which pair to use.
     */
    val RECEIVE = "01" //收款交易
    val QUICK_PASS = "02" //快捷支付
    val RECEIVE_ = "0" //收款交易
    val QUICK_PASS_ = "1"//快捷支付
}
