package com.talnevel.bigpos.entity.response

/**
 * All four fields are non-null Strings, so a response missing any of them cannot be built into
 * this class.
 */
data class TerminalQueryResponse (
    val termId: String, //终端id
    val trmNo: String, //终端号
    val respCode: String, //相应code
    val respMsg: String //相应msg
    )
