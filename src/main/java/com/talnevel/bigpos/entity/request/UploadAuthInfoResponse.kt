package com.talnevel.bigpos.entity.request

/**
 * @Description 上传授权信息 返回参数
 */
data class UploadAuthInfoResponse(
    val result: String
)
