package com.talnevel.bigpos.entity.request

/**
 * 查询已绑定终端
 */
data class TerminalSelectRequest(
        val pmmerId: String?,
        val mercNo: String?
)
