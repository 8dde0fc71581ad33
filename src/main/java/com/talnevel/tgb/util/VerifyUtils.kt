/*
 * Validates user-entered strings: phone numbers, passwords and their strength, real names, email,
 * positive integers, 18-character ID numbers and ID validity periods. The regex-based checks go
 * through match, which compiles the pattern on each call and requires the whole input to match.
 * verifyIDCard and verifyIdCardExpiryDate return numeric codes rather than Boolean. The expiry
 * check compares dates as integers against DateUtils.getData().
 */
package com.talnevel.tgb.util

import com.talnevel.bigpos.util.common.DateUtils
import java.util.regex.Pattern

object VerifyUtils {

    private var PASSWORD = "^[a-zA-Z0-9]{6,10}$"//密码
    private var DIGITAL = "^[0-9]{6,10}$"//数字
    private var LETTERS = "^[a-zA-Z]{6,10}$"//字母
    private var USER_REAL_NAME = "[\u4E00-\u9FA5]*[a-z]*[A-Z]*"//字母汉字
    private var EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"//邮箱
    private var POSITIVE_INTEGER = "^[+]?(\\d+)$"//正整数
    private var PASSWORD_SAME_REGX = "([\\d])\\1{5}"//相同数字相连
    private var id_card_verify_regx = "\\d{4}.\\d{2}.\\d{2}-((\\d{4}.\\d{2}.\\d{2})|\\u957f\\u671f)"//正则：身份证有效期
    private var id_card_correct_regx = "\\d{4}.\\d{2}.\\d{2}-\\u957f\\u671f"//正则：身份证长期有效期


    /**
     * 手机号验证
     *
     * @param phone 电话号码
     * @return 是否为11位且以1开头的数字
     */
    fun verifyPhoneNumber(phone: String?): Boolean {
        // Null or blank input gives false. Otherwise the input needs exactly 11 characters, a
        // leading '1' and digits only, so "12345678901" passes and "1234567890a" fails.
        return if (phone.isNullOrBlank()) false else if (phone.length != 11 || phone.get(0) != '1') false else {
            for (index in 0 until phone!!.length) {
                if (!Character.isDigit(phone.get(index))) return false
            }
            return true;
        }
    }

    fun verifyPassword(input: String): Boolean {
        return match(PASSWORD, input);
    }

    fun verifyPwdStrength(input: String): Boolean {
        // True when the input is 6 to 10 characters and is all digits or all letters, so "abcdef"
        // and "123456" pass, while "abc123" and "abc" fail.
        return match(DIGITAL, input) || match(LETTERS, input)
    }

    fun validateIdCardVerify(input: String): Boolean {
        return match(id_card_verify_regx, input);
    }

    fun validateIdCardCorrect(input: String): Boolean {
        return match(id_card_correct_regx, input);
    }


    fun verifyRealName(input: String): Boolean {
        // The pattern allows Chinese characters, then lowercase letters, then uppercase letters,
        // in that order, and the empty string also matches. "abcABC" passes, but "Abc" fails
        // because lowercase cannot follow uppercase.
        return match(USER_REAL_NAME, input);
    }

    /**
     * @return 0-合法，1-长度非法，2-前17位含非数字，3-校验位非法，4-出生年份非法，5-出生月份非法，6-出生日期非法
     */
    fun verifyIDCard(s: String): Int {
        //检查长度和有效性
        if (s.length != 18) {
            return 1
        }
        // Characters 0 to 16 must be ASCII digits. Only the form of position 17 is checked after
        // this (a digit, 'x' or 'X'); no checksum is computed.
        for (i in 0..16) {
            val cr = s[i]
            if (cr < '0' || cr > '9') {
                return 2
            }
        }
        if (s[17] != 'x' && s[17] != 'X' && (s[17] < '0' || s[17] > '9')) {
            return 3
        }
        //检查生日日期是否正确
        var date = s.substring(6, 10)
        // Characters 6 to 9 are read as the birth year, 10 to 11 as the month and 12 to 13 as the
        // day.
        var year = date.toInt()
        if (year < 1900 || year > 2100) return 4
        date = s.substring(10, 12)
        val month = date.toInt()
        if (month < 1 || month > 12) return 5
        date = s.substring(12, 14)

        // A year is a leap year if divisible by 4 but not by 100, or if divisible by 400. So 2000
        // allows 29 February, but 1900 does not: a 1900 birth date with day 29 in February returns
        // 6.
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {//闰2月29日
            if (2 == month) {
                if (date.toInt() < 1 || date.toInt() > 29) return 6
            } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
                if (date.toInt() < 1 || date.toInt() > 31) return 6
            } else {//4,6,9,11
                if (date.toInt() < 1 || date.toInt() > 30) return 6
            }
        } else {//平年
            if (month == 2) {
                if (date.toInt() < 1 || date.toInt() > 28) return 6
            } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
                if (date.toInt() < 1 || date.toInt() > 31) return 6
            } else {//4,6,9,11
                if (date.toInt() < 1 || date.toInt() > 30) return 6
            }
        }
        return 0
    }

    /**
     * matches() needs the entire input to fit the pattern, so no separate ^ and $ anchors are
     * needed.
     */
    private fun match(regx: String, input: String): Boolean {
        return Pattern.compile(regx).matcher(input).matches();
    }

    //判断一个字符是否是中文
    private fun isChinese(c: Char): Boolean {
        // Besides ideographs, this also accepts general punctuation, CJK symbols and
        // halfwidth/fullwidth forms, so checkNameChese lets fullwidth letters through.
        val ub = Character.UnicodeBlock.of(c)
        return ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Expects "yyyy.MM.dd-yyyy.MM.dd" at fixed offsets. Any bad month or day, a non-numeric field
     * or a string that is too short (caught exception) gives 0.
     */
    fun verifyIdCardExpiryDate(str: String): Int {
        return try {
            val startMonth = str.substring(5, 7).toInt()
            val endMonth = str.substring(16, 18).toInt()

            val startDay = str.substring(8, 10).toInt()
            val endDay = str.substring(19, 21).toInt()

            if (startMonth < 1
                || startMonth > 12
                || endMonth < 1
                || endMonth > 12
            ) return 0;
            if (startDay < 1
                || startDay > 31
                || endDay < 1
                || endDay > 31
            ) return 0;

            // The end date with its dots removed, for example "2030.01.01" giving 20300101, is
            // compared as an integer. An end on or before the current value returns 1.
            if (str.substring(11).replace(".", "").toInt() <= DateUtils.getData().toInt()) {
                return 1//已过期
            }
            // Only the years are subtracted. A 2010 to 2030 span is 20, which is not over 20, so
            // it falls through to the start-date test. That test returns -1 when the start is
            // before the current value; otherwise the result is 2.
            if (str.substring(11, 15).toInt() - str.substring(0, 4).toInt() > 20) {
                return 2
            } else if (str.substring(0, 10).replace(".", "").toInt() < DateUtils.getData().toInt()) {
                return -1
            }
            2 //正常
        } catch (e: Exception) {
            0
        }
    }

    /* 校验名字 */
    fun checkNameChese(name: String): Boolean {
        // Every character must pass the Char check; an empty name returns true.
        val ch = name.toCharArray()
        var res = true
        for (i in 0 until name.length) {
            if (!isChinese(ch[i])) res = false;
        }
        return res
    }

    fun isChinese(string: String): Boolean {
        for (i in 0..string.length - 1) {
            val aChar = string[i]
            if (aChar < '\u4e00' || aChar > '\u9fa4') {
                return false
            }
        }
        return true
    }

    fun checkEmail(string: String?): Boolean {
        return Pattern.matches(EMAIL, string)
    }

    fun isPositiveInteger(str: String?): Boolean {
        // An optional single leading '+' followed by digits, so "0" and "+007" pass but "-1"
        // fails.
        return Pattern.matches(POSITIVE_INTEGER, str);
    }

    /**
     *是否含连续六个相同的数字
     */
    fun pwdSameRegx(account: String): Boolean {
        // Because match needs a whole-string match, only exactly six identical digits such as
        // "111111" return true; "a111111" returns false.
        return match(PASSWORD_SAME_REGX, account)
    }

    /**
     *顺序排列判断，包括升序和倒序
     */
    fun continuousArrangement(pwd: String): Boolean {
        var ascendingSteps = 0
        var descendingSteps = 0
        for (i in 0 until pwd.length - 1) {
            val substring = pwd.substring(i, i + 2)
            // A non-digit character in the pair ends the scan.
            val digit =
                substring.substring(0, substring.length - 1).toIntOrNull() ?: break
            val step =
                (substring.substring(1, substring.length).toIntOrNull() ?: break) - digit
            if (step == 1) {
                ascendingSteps++
            } else if (step == -1) {
                descendingSteps++
            } else {
                // Stops at the first pair that is neither +1 nor -1, so the run must begin at
                // index 0. A mixed run such as "12321" counts into both counts.
                break
            }
        }
        // Only an exact run of five steps counts, which needs six digits in a row from the start,
        // e.g. "123456" (five ascending steps) or "654321" (five descending). Seven ascending digits
        // give six steps and return false.
        return if (ascendingSteps == 5 || descendingSteps == 5) true else false
    }

}
