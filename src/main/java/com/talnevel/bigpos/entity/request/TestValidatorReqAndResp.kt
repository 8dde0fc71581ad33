package com.talnevel.bigpos.entity.request

/**
 * 发送短信验证码：手机号
 */
data class TestValidatorReqAndResp(
        val regAccno: String
)
