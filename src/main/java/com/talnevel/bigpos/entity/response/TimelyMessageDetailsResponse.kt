package com.talnevel.bigpos.entity.response

/**
 * Same fields as TimelyMessageResponse minus titleType; every field is a String, including
 * createTime and readStatus.
 */
data class TimelyMessageDetailsResponse (
    val pushMessageLogId: String, //消息ID,
    val content: String, //内容描述
    val contentTitle: String, //标题描述
    val userName: String, //接收用户id
    val odSign: String, //接收用户类型
    val createTime: String, //创建时间
    val readStatus: String //是否读取

)
