/*
 * Pairs a merchant id with an image code and that image's path.
 */
package com.talnevel.bigpos.entity.request

data class AddRnImageUrlRequest(
    //商户id
    val pmmerId: String,
    //7701-经营地址图片
    val regAccno: String,
    //经营地址图片路径
    val imgPath: String
)
