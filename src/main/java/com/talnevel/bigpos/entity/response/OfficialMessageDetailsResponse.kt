package com.talnevel.bigpos.entity.response

/**
 * All fields are non-null strings, including the time and URL.
 */
data class OfficialMessageDetailsResponse (
    // 消息ID
    val msgId:String,
    // 消息标题
    val msgTitle:String,
    // 消息内容
    val msgContent:String,
    // 发布时间
    val msgTime:String,
    // 点击消息跳转得地址
    val msgUrl:String
)
