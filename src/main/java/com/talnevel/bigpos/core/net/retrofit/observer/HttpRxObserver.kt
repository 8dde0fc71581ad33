/*
 * Maps RxJava's four Observer callbacks onto three abstract hooks and turns every error into an
 * ApiException before passing it on.
 */
package com.talnevel.bigpos.core.net.retrofit.observer

import com.talnevel.bigpos.core.net.exception.ApiException
import com.talnevel.bigpos.core.net.exception.ServerException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 请求的观察者：任何异常都以 ApiException 交给 onError
 */
abstract class HttpRxObserver<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) = onStart(d)

    override fun onNext(t: T) = onSuccess(t)

    /**
     * An ApiException is passed through as it is. A ServerException is wrapped using its own msg,
     * and any other Throwable is wrapped with a general network-error text. The call goes to the
     * abstract ApiException overload.
     */
    override fun onError(e: Throwable) = onError(e as? ApiException ?: ApiException(e, (e as? ServerException)?.msg ?: "网络异常，请稍后重试"))

    override fun onComplete() {}

    protected abstract fun onStart(d: Disposable?)

    protected abstract fun onSuccess(t: T)

    protected abstract fun onError(e: ApiException)
}
