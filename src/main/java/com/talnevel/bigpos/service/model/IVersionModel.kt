/*
 * Declares fetching version info for a type and SHA-1 value, downloading a file by path and name
 * with progress callbacks, and cancelling that download.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.VersionInfo

import java.io.File

interface IVersionModel{

    interface DownloadProgressCallback {

        fun onStart(size:Int)

        fun onProgress(size: Int, progress:Int)

        fun onSuccess(file: File?)

        fun onError(e: Throwable)
    }

    /**
     * Here response gets the listener as an ordinary argument, not as its receiver.
     */
    fun getVersionInfo(type:String, sha1:String, response: (SimpleDataResponseListener<CommonResponse<VersionInfo>>) -> Unit)

    fun getFileFromServer(path: String, fileName: String, callback: DownloadProgressCallback)

    fun cancelDownloadApk()
}
