/*
 * Holds the disk-cache key for user info and how long that entry is kept: 7 × 24 × 60 × 60 =
 * 604800 seconds, one week.
 */
package com.talnevel.bigpos.constant

/**
 *
 * 类描述：ACacheKey : 磁盘缓存的键与保存时长（秒）
 */
object ACacheKey {
    const val USER_INFO = "user_info"
    const val USER_INFO_SAVE_TIME = 7 * 24 * 60 * 60
}
