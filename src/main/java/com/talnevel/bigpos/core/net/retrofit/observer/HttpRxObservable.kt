/*
 * Turns a Retrofit response stream into the app's standard request pipeline. Responses that carry
 * a server message become stream errors. The stream can be tied to a screen's lifecycle. The
 * network call runs on the io scheduler and its results come back on the main thread, ready for
 * HttpRxObserver.
 */
package com.talnevel.bigpos.core.net.retrofit.observer

import com.talnevel.bigpos.core.net.exception.ServerException
import com.talnevel.bigpos.entity.common.CommonResponse
import com.trello.rxlifecycle2.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object HttpRxObservable {

    /**
     * 请求在 io 线程执行、结果回到主线程，并随 lifecycleProvider 的生命周期结束；
     * 应答带 message 时以 ServerException(code, content) 结束。
     * 流里仍是 CommonResponse<T>，返回类型按调用方写的类型参数给出。
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getObservable(apiObservable: Observable<CommonResponse<T>>, lifecycleProvider: LifecycleProvider<*>?): Observable<T> {
        var observable = apiObservable.map { response ->
            response.message?.let { throw ServerException(it.code, it.content) }
            response
        }
        if (lifecycleProvider != null) {
            // bindToLifecycle disposes the request at the matching lifecycle event. With a null
            // provider the request runs to the end whatever happens to the screen.
            observable = observable.compose(lifecycleProvider.bindToLifecycle<CommonResponse<T>>())
        }
        // The request is subscribed on the io scheduler, so network work stays off the UI thread;
        // items and errors are delivered on the main thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) as Observable<T>
    }
}
