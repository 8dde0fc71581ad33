/*
 * Adapts the UenDataResponseListener callbacks to optional lambdas: callers register handlers
 * through success, start and error, and each override forwards its argument to the matching
 * lambda. A callback with no registered handler does nothing, and registering again replaces the
 * earlier lambda.
 */
package com.talnevel.bigpos.core.listener

import com.talnevel.bigpos.core.net.exception.ApiException
import io.reactivex.disposables.Disposable

class SimpleDataResponseListener<T> : UenDataResponseListener<T>{

    // 成功监听
    private var _OnSucess : ((T) -> Unit)? = null
    // 开始监听
    private var _OnStart : ((Disposable?) -> Unit)? = null
    // 错误监听
    private var _OnError : ((ApiException?) -> Unit)? = null

    /**
     * 回调注册扩展
     */
    fun success(listener: ((T) -> Unit)) {
        _OnSucess = listener
    }

    fun start(listener: (Disposable?) -> Unit) {
        _OnStart = listener
    }

    fun error(listener: (ApiException?) -> Unit) {
        _OnError = listener
    }

    /**
     * Handlers must be registered before the callback fires, because an event that arrives while
     * the lambda is still null is dropped and not replayed.
     */
    override fun onStart(d: Disposable?) {
        _OnStart?.invoke(d)
    }

    override fun onSuccess(t: T) {
        _OnSucess?.invoke(t)
    }

    override fun onError(throwable: ApiException?) {
        _OnError?.invoke(throwable)
    }
}
