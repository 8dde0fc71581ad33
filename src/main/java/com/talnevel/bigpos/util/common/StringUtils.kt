/*
 * String helpers for empty checks, masking numbers and fixing amounts to two decimals.
 */
package com.talnevel.bigpos.util.common

import java.math.BigDecimal
import java.math.RoundingMode

object StringUtils {

    fun isEmpty(str: CharSequence?) = str == null || str.isEmpty()

    /**
     * 任一为空即为 true
     */
    fun hasEmptyString(vararg strs: String?) = strs.any { it.isNullOrEmpty() }

    /**
     * 卡号/证件号脱敏：保留前 4 位与后 4 位
     */
    fun encryptCardNum(num: String?): String =
            if (num == null || num.length <= 8) num ?: "" else num.take(4) + "*".repeat(num.length - 8) + num.takeLast(4)

    /**
     * 保留两位小数（四舍五入）
     */
    fun ChangeTwoDecimals(amount: String): String = BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
