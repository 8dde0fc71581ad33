/*
 * Turns money amounts, given as numbers or decimal strings, into display strings, and does exact
 * string arithmetic through BigDecimal. The number overloads add thousands separators and two
 * decimals, while the string methods return "0.00" on empty input and round up, away from zero, to
 * two places.
 */
package com.talnevel.bigpos.util

import android.text.TextUtils
import com.talnevel.bigpos.util.common.StringUtils
import com.talnevel.tgb.util.VerifyUtils
import java.math.BigDecimal
import java.text.DecimalFormat

object AmountUtil {

    /**
     * 格式化数字，千分号，两位小数
     */
    fun formatAmountWithComma(amount: Double?): String {
        // Null and exact zero go straight to "0.00". Other values use DecimalFormat's default
        // half-even rounding and the default locale's symbols, so 1234.567 gives "1,234.57".
        return if (amount == null || amount == 0.0) {
            "0.00"
        } else {
            val decimalFormat = DecimalFormat("#,##0.00")

            decimalFormat.format(amount)
        }
    }

    fun formatAmountWithComma(amount: Float?): String {
        return if (amount == null || amount == 0.0f) {
            "0.00"
        } else {
            val decimalFormat = DecimalFormat("#,##0.00")
            decimalFormat.format(amount)
        }
    }

    fun formatInteger(amount: String?): String{
        // Blank input shows "---". Text that VerifyUtils does not accept as a positive integer,
        // such as "12.5", is returned unchanged, while "1234567" becomes "1,234,567".
        if (amount == null || amount.isBlank()){
            return "---"
        }
        return if (VerifyUtils.isPositiveInteger(amount)){
            val intAmount = amount.toInt()
            val decimalFormat = DecimalFormat(",###")
            decimalFormat.format(intAmount)
        }else{
            amount
        }
    }

    /**
     * 保留两位小数
     */
    fun changeTwoDecimals(text: String?): String {
        // ROUND_UP moves away from zero, so "1.231" gives "1.24" and "-1.231" gives "-1.24".
        // Non-numeric text throws NumberFormatException.
        return if (TextUtils.isEmpty(text)) {
            "0.00"
        } else BigDecimal(text!!).setScale(
            2,
            BigDecimal.ROUND_UP
        ).toString()

    }

    /**
     * 保留两位小数
     */
    fun changeMultiplyDecimals(money: String, rate: String): String {
        // Falls back to "0.00" when either input is empty, so no empty string reaches BigDecimal.
        return if (TextUtils.isEmpty(money) || TextUtils.isEmpty(rate)) {
            "0.00"
        } else BigDecimal(money).multiply(BigDecimal(rate)).setScale(
            2,
            BigDecimal.ROUND_UP
        ).toString()

    }

    /**
     * 两数相乘，只保留整数部分
     */
    fun changeMultiplyNoDecimals(money: String, multiple: String): String {
        // toBigInteger drops the fraction toward zero, so "2.5" times "3" gives "7". Only the
        // empty case returns a value with decimals, "0.00".
        return if (TextUtils.isEmpty(money) || TextUtils.isEmpty(multiple)) {
            "0.00"
        } else BigDecimal(money).multiply(BigDecimal(multiple)).toBigInteger().toString()
    }

    //两数相减
    //保留两位小数
    fun changeSubtractDecimals(money: String, rate: String): String {
        // "0.00" is returned directly only when both inputs are empty. A single empty side counts
        // as zero, so "" minus "1.5" gives "-1.50".
        return if (TextUtils.isEmpty(money) && TextUtils.isEmpty(rate)) {
            "0.00"
        } else BigDecimal(money.ifEmpty { "0" }).subtract(
            BigDecimal(rate.ifEmpty { "0" })
        ).setScale(2, BigDecimal.ROUND_UP).toString()
    }



    fun formatTransAmount(amount: String): String {
        // Converts a yuan string to a whole fen count, e.g. "12.34" to "1234"; the multiplication
        // is done in exact decimal arithmetic before toInt.
        return BigDecimal(StringUtils.ChangeTwoDecimals(amount)).multiply(BigDecimal(100)).toInt().toString() + ""
    }
}
