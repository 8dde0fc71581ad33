/*
 * Holds an image URL and a link URL, either possibly null.
 */
package com.talnevel.bigpos.entity.response

data class BannerAdvertisingResponse(val imgUrl:String?, val linkUrl:String?)
