package com.talnevel.bigpos.entity.common

/**
 * 通用的空实体类
 */
class CommonBlankRequest
