/*
 * Wraps one non-null string, odName, as the whole request.
 */
package com.talnevel.bigpos.entity.request

data class HeadlinesRequest(
    val odName: String//标题名称
)
