package com.talnevel.bigpos.entity.response

/**
 * readStatus is var so it can be updated in place once read.
 */
data class OfficialMessageResponse (
    // 消息ID
    val msgId:String,
    // 消息标题
    val msgTitle:String,
    // 消息内容
    val msgContent:String,
    // 发布时间
    val msgTime:String,
    // 是否是当天的消息
    val isToday:String,
    // 是否已读
    var readStatus:String
)
