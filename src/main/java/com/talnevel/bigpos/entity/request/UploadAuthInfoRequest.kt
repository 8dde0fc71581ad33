package com.talnevel.bigpos.entity.request

/**
 * @Description 上传授权信息 请求参数
 */
data class UploadAuthInfoRequest(
    val pmmerId: String,
    val lpName: String,
    val lpIdNo: String,
    val dateStart: String,
    val dateEnd: String
)
