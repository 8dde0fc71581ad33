/*
 * Makes a four-character code from letters and digits, each followed by a space, such as "A b 3 X
 * ", and checks input against it ignoring case.
 */
package com.talnevel.bigpos.util

import java.util.Random

object RandomCharUtil{
    //参考字符串
    val source = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    //生成验证码
    fun getRandomCode(): String{
        val cs = source.toCharArray()//转成 Char 数组
        val random = Random()
        val buffer = StringBuffer()
        //循环取四个字符
        for (i in 0..3) {
            val index = random.nextInt(cs.size)
            val c = cs[index]
            buffer.append(c) //放到 buffer 里面
            buffer.append(" ")
        }
        return buffer.toString()
    }

    //比较验证码
    fun compareCode(createCode: String, inputCode: String): Boolean{
        // Spaces are removed only from the generated code, so input typed with spaces never
        // matches.
        val code = createCode.replace(" ", "")
        return code.toUpperCase() == inputCode.toUpperCase()
    }
}
