/*
 * Checks for a newer app version and downloads the package file with progress reporting.
 * getVersionInfo picks one of two API servers, and the request manager that matches, from the type
 * string. getFileFromServer wraps downloadAPk in an Observable run on an io thread. downloadAPk
 * sets totalCount and the shared file field, then emits running byte totals. The observer converts
 * these to KB and forwards start, progress, error and success to the callback on the main thread.
 * cancelDownloadApk disposes the stored Disposable, which stops the read loop at its next chunk.
 */
package com.talnevel.bigpos.service.model

import android.os.Environment
import com.socks.library.KLog
import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.core.listener.UenRxObserverListener
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObservable
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.VersionInfo
import com.talnevel.bigpos.entity.response.VersionRequest
import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.HttpManagerTwo
import com.talnevel.bigpos.network.retrofit.api.ApiUtils
import com.talnevel.bigpos.util.Utils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

class VersionModel(private val lifecycleProvider: LifecycleProvider<*>?) : IVersionModel{

    val tag = "VersionModel"
    /**
     * Download size in KB; written by downloadAPk on the io thread, read by the observer, and
     * reset to 0 when a download ends or fails.
     */
    private var totalCount = 0
    /**
     * Target file of the latest download; set in downloadAPk and handed to onSuccess.
     */
    private var file: File? = null
    /**
     * Disposable of the running download, kept so cancelDownloadApk can cut it.
     */
    private var disposeable: Disposable? = null

    override fun getVersionInfo(type: String, sha1: String, response: (SimpleDataResponseListener<CommonResponse<VersionInfo>>) -> Unit) {
        val meta = Utils.getMeta("100100401")
        val request = CommonRequest<VersionRequest>(meta, VersionRequest(sha1))

        //type 为 "1" 时走第一套接口服务器，否则走第二套
        val observable = if(type == "1"){
            HttpRxObservable.getObservable(ApiUtils.api().updatePhoneVersion(request),lifecycleProvider)
        } else {
            HttpRxObservable.getObservable(ApiUtils.apiTwo().updatePhoneVersion(request),lifecycleProvider)
        }
        val instance = RetrofitRequest(UenRxObserverListener("getVersionInfo", SimpleDataResponseListener<CommonResponse<VersionInfo>>().also {
            response.invoke(it)
        }), observable)
        // The same type test must route the request through the manager that matches the server
        // chosen above.
        if(type == "1"){
            HttpManager.doHttpDeal(instance)
        } else {
            HttpManagerTwo.doHttpDeal(instance)
        }
    }

    override fun getFileFromServer(path: String,fileName:String, callback: IVersionModel.DownloadProgressCallback) {
        val downloadObserver = object : Observer<Any> {
            // Ensures onStart fires once: in onSubscribe if the size is already known, otherwise
            // on the first progress value.
            private var started = false

            override fun onNext(o: Any) {
                // Values arrive as Int but the observer is typed Any, so they are cast and passed
                // to the Int overload.
                onNext((o as Number).toInt())
            }

            override fun onSubscribe(d: Disposable) {
                this@VersionModel.disposeable = d
                //保存 Disposable，用于取消下载
                KLog.d(tag, "准备下载 total=" + totalCount)
                // If totalCount is still 0 when subscribing, onStart waits for the first progress
                // emission.
                if (totalCount > 0) {
                    started = true
                    callback.onStart(totalCount)
                }
            }

            fun onNext(t: Int) {
                if (!started && totalCount > 0) {
                    started = true
                    callback.onStart(totalCount)
                }
                // Converts the byte total to KB to match totalCount; for example, 2,621,440 bytes
                // gives 2560, shown against a totalCount of 2560 for a file of that size.
                val value = t / 1024
                KLog.d(tag, String.format("下载进度：%d/%d", value, totalCount))
                callback.onProgress(totalCount, value)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                KLog.d(tag, "下载失败： " + e.message)
                // Reset so a later download does not start from a stale size.
                totalCount = 0
                callback.onError(e)
            }

            override fun onComplete() {
                KLog.d(tag, "下载成功")
                totalCount = 0
                callback.onSuccess(file)
            }
        }

        var observable: Observable<Int> =  Observable.create(object : ObservableOnSubscribe<Int> {
            @Throws(Exception::class)
            override fun subscribe(e: ObservableEmitter<Int>) {
                downloadAPk(path,fileName,e)
            }
        })
        if(lifecycleProvider != null){
            observable = observable.compose(lifecycleProvider.bindToLifecycle<Int>())
        }
        // The download runs on an io thread; sample lets at most one progress value per second
        // reach the main-thread observer.
        observable.subscribeOn(Schedulers.io())
                .sample(1,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadObserver)

    }

    override fun cancelDownloadApk() {
        KLog.d(tag,"cancelDownloadApk")
        // Does nothing if no download has subscribed yet or it is already disposed.
        if (disposeable != null && !disposeable!!.isDisposed) {
            disposeable?.dispose() //  切断
        }
    }

    /**
     * 下载Apk
     */
    private fun downloadAPk(path: String, fileName: String, subscriber: ObservableEmitter<in Int>) {
        // Without mounted external storage, the download fails at once with an error.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            try {
                val url = URL(path)
                val httpURLConnection = url.openConnection() as HttpURLConnection
                httpURLConnection.connectTimeout = 5 * 1000
                var inputStream: InputStream?
                totalCount = httpURLConnection.contentLength / 1024
                KLog.d(tag,"totalCount:$totalCount")
                inputStream = httpURLConnection.inputStream
                var fileOutputStream: FileOutputStream? = null
                val sdCard = Environment.getExternalStorageDirectory()
                val dir = File(sdCard.toString() + "/agents")
                // Every file already in the agents directory is deleted, so only the newest
                // package is kept there.
                if (!dir.exists()) {
                    dir.mkdir()
                } else {
                    for (myFile in dir.listFiles()) {
                        myFile.delete()
                    }
                }
                file = File(dir, fileName)
                if (file != null && file!!.exists()) {
                    file?.delete()
                }
                fileOutputStream = FileOutputStream(file)
                val bufferedInputStream = BufferedInputStream(inputStream)
                val buffer = ByteArray(1024)
                var total = 0
                while (true) {
                    val len = bufferedInputStream.read(buffer)
                    if (len == -1) {
                        break
                    }
                    // Checked after each read, so a cancel stops writing within one 1024-byte
                    // chunk and leaves the partial file in place.
                    if (subscriber.isDisposed) {
                        KLog.d("取消下载")
                        break
                    }
                    fileOutputStream.write(buffer, 0, len)
                    //记录当前文件写入长度
                    total += len
                    // Emits the cumulative byte count, not the size of this chunk.
                    subscriber.onNext(total)
                }
                // Reached both at end of stream and after a cancel break; once disposed, the
                // emitter does not pass it downstream.
                subscriber.onComplete()

                fileOutputStream.close()
                bufferedInputStream.close()
                inputStream!!.close()
            } catch (e: MalformedURLException) {
                subscriber.onError(e)
                e.printStackTrace()
            } catch (e: IOException) {
                subscriber.onError(e)
                e.printStackTrace()
            }

        } else {
            subscriber.onError(Throwable("未找到挂载卡"))
        }
    }
}
