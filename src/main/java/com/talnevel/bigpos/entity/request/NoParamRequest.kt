package com.talnevel.bigpos.entity.request

/** 无参请求 */
class NoParamRequest
