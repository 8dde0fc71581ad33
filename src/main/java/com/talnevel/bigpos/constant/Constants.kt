/*
 * Supplies the API base address, base addresses for H5 pages and images that depend on the host,
 * and the operateType value for "neither collected nor followed".
 */
package com.talnevel.bigpos.constant

/**
 * 接口地址
 */
const val BASE_URL = "https://pos-api.example/epos-app-api/"

/**
 * 接口主机重定向："host" 或 "host:port"，取自系统属性 bigpos.host；为空则不重定向
 */
val HOST: String get() = System.getProperty("bigpos.host") ?: ""

/**
 * Computed again on every read, so setting bigpos.host takes effect at the next access. BASE_URL
 * is a compile-time constant and does not use HOST.
 */
private val SITE: String get() = if (HOST.isEmpty()) "https://pos-api.example" else "https://$HOST"

/** H5 页面地址 */
val H5_BASE_URL: String get() = SITE
val H5_BASE_URL_ONE: String get() = SITE

/** 图片地址 */
val PICTURE_BASE_URL: String get() = "$SITE/"

/** 收单商户号未收藏也未关注（operateType） */
const val NONE = "0"
