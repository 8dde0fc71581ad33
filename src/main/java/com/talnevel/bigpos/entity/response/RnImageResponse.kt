package com.talnevel.bigpos.entity.response

/**
 * 上传图片OCR解析返回
 */
data class RnImageResponse(
        val fileName: String,
        val savePath:String,
        val data:RnImageDetail
)
