package com.talnevel.bigpos.core.net.exception

/**
 * 服务端返回的错误（错误码、错误信息），或报文无法解析
 */
class ServerException(val code: String, val msg: String) : RuntimeException("$code $msg")
