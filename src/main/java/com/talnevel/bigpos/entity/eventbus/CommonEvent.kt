package com.talnevel.bigpos.entity.eventbus

import com.talnevel.bigpos.constant.EventCode

/**
 * 定义EventBus接收后处理事件
 */
data class CommonEvent(val code: EventCode, val msg: String? = null, val obj: Any? = null)
