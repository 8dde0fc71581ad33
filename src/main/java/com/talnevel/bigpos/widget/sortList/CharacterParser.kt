/*
 * Turns each Chinese character of a string into toneless lowercase pinyin through one lazily
 * created shared instance, which BankBranchComparator uses to order names.
 */
package com.talnevel.bigpos.widget.sortList

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/**
 * 汉字转拼音（无声调、小写）；非汉字原样保留。
 */
class CharacterParser private constructor() {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    companion object {
        private val parser by lazy { CharacterParser() }

        fun getInstance() = parser
    }

    /** "中国银行" -> "zhongguoyinhang" */
    fun getSelling(chs: String?): String {
        val sb = StringBuilder()
        chs?.forEach { c ->
            val pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format)
            // A character with several readings uses the first one. Characters with no pinyin,
            // such as digits or Latin letters, are kept as they are.
            sb.append(if (pinyin.isNullOrEmpty()) c.toString() else pinyin[0])
        }
        return sb.toString()
    }
}
