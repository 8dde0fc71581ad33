/*
 * Declares transaction codes as top-level compile-time string constants, so they are used without
 * a qualifying object. Eighteen of these codes share one identical value. If several of them are
 * used as branches of one when expression, only the first matching branch is ever reached.
 */
package com.talnevel.bigpos.constant

const val TRANS_CODE_COMMON: String = ""
const val TRANS_CODE_REGISTER: String = "100100401"//注册
const val TRANS_CODE_SEND_MESSAGE_CODE: String = "100100401"//获取短信验证码
const val TRANS_CODE_LOGIN: String = "100100401"//登陆
const val TRANS_CODE_MODIFY_LOGIN_PWD: String = "100100401"//修改登陆密码
const val TRANS_CODE_USER_FORGET_PWD: String = "100100401"//忘记登陆密码
const val TRANS_CODE_HOME_SERVE: String = "100100401"//服务项
const val TRANS_CODE_AUTHENTICATION: String = "100100401"//实名认证
const val TRANS_CODE_MERCHANT_REGISTER: String = "100100401"//商户入驻
const val TRANS_CODE_REAL_NAME_AUTH: String = "100100401"//个人商户实名认证（为个人提现做的）
/**
 * The only code with a non-empty value that no other code here shares, so it alone can be told
 * apart by value.
 */
const val TRANS_CODE_USER_INFO: String = "1001"//获取用户信息
const val TRANS_CODE_WITHDRAWAL_BALANCE: String = "100100401"//提现余额
const val TRANS_CODE_AGENT_BASE_INCOME: String = "100100401"//代理商基础收益
const val TRANS_CODE_TEAM_INCOME: String = "100100401"//团队收益数据
const val TRANS_CODE_RECOMMEND: String = "100100401"//我的推荐
const val TRANS_CODE_ORG_ACCOUNT_DETAIL: String = "100100401"//邀请企业商户
const val TRANS_CODE_UNBIND: String = "100100401"//解绑商户
const val TRANS_CODE_ADD: String = "100100401"//新增商户
const val TRANS_CODE_WITHDRAWAL_PASSWORD: String = "100100401"//提现密码
const val TRANS_CODE_QUERY_LIST: String = "100100401"//提现流水
