package com.talnevel.bigpos.constant

/**
 *
 * 类描述：RegexRule
 */
object RegexRule {

    /*正则表达式*/
    const val LETTER = "^[a-zA-Z]{6,10}\$"  //由6,10位英文字母组成
    /**
     * Anchored at both ends, so the whole input must match; 5 or 11 digits fail.
     */
    const val DIGITAL = "^[0-9]{6,10}\$"   //由6,10位数字组成
    const val PWD = "^[a-zA-Z0-9]{6,12}\$"   //大写字母、小写字母、数字 6-12位字符
}
