package com.talnevel.bigpos.constant

/**
 *
 * 类描述：UserStatus 用户状态
 */
const val NO_AUTH = "1"    //未认证
/**
 * Same string codes as User.userStatus, where "1" is the default.
 */
const val AUTHING = "2"    //认证中
const val AUTH = "3"   //已认证
const val AUTH_FAIL = "4"  //认证失败
