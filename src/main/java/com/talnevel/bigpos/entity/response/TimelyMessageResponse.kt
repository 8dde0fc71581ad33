package com.talnevel.bigpos.entity.response

/**
 * Like the details response but adds titleType; readStatus and createTime stay raw Strings, not
 * parsed.
 */
data class TimelyMessageResponse (
    val pushMessageLogId: String, //消息ID,
    val content: String, //内容描述
    val contentTitle: String, //标题描述
    val titleType: String, //标题分类
    val userName: String, //接收用户id
    val odSign: String, //接收用户类型
    val createTime: String, //创建时间
    val readStatus: String //是否读取

)
