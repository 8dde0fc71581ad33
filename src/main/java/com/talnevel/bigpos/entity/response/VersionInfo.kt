/*
 * Holds version data; per its comment, a state of 1 forces the upgrade and 0 does not.
 */
package com.talnevel.bigpos.entity.response

data class VersionInfo(
        val downLoadUrl:String?,//下载链接
        val state:String,//状态(0：不强制升级，异步回调，1：强制升级，同步回调 )
        val phoneVersion:String,//版本号
        val versionDetail:String?//版本详细信息
)
