/*
 * Receives the three stages of one request: the Disposable when it starts, then either the parsed
 * result or the wrapped error.
 */
package com.talnevel.bigpos.core.listener

import com.talnevel.bigpos.core.net.exception.ApiException
import io.reactivex.disposables.Disposable

/**
 * 网络请求的开始、成功、失败回调
 */
interface UenDataResponseListener<T> {
    fun onStart(d: Disposable?)

    fun onSuccess(t: T)

    fun onError(throwable: ApiException?)
}
