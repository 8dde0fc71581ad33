/*
 * Each method adds a TextFormat watcher in one mode to the given field; the watcher, not this
 * object, inserts the spaces. Calling a method twice on one field adds two watchers.
 */
package com.talnevel.tgb.util

import android.widget.EditText
import com.talnevel.utilslib.widget.formatEditText.TextFormat

/**
 * 输入时自动加空格：手机号 3-4-4，身份证 6-4-4-4，银行卡每 4 位
 */
object EditFormatUtil {

    fun phoneNumAddSpace(editText: EditText) = editText.addTextChangedListener(TextFormat(TextFormat.PHONE, editText))

    fun bankCardNumAddSpace(editText: EditText) = editText.addTextChangedListener(TextFormat(TextFormat.BANKCARD, editText))

    fun idCardAddSpace(editText: EditText) = editText.addTextChangedListener(TextFormat(TextFormat.IDCARD, editText))
}
