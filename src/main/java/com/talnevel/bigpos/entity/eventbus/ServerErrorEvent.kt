package com.talnevel.bigpos.entity.eventbus

import com.talnevel.bigpos.constant.EventCode

/**
 * 定义EventBus接收后处理服务器错误返回
 */
data class ServerErrorEvent(val code: EventCode, val msg: String? = null, val obj: Any? = null)
