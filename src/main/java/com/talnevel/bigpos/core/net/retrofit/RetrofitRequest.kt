/*
 * Pairs an observer with the observable it will subscribe to.
 */
package com.talnevel.bigpos.core.net.retrofit

import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObserver
import io.reactivex.Observable

/**
 * 一次请求：观察者与请求的 Observable，由 IHttpManager.doHttpDeal 订阅
 */
class RetrofitRequest<out T>(val httpRxObserver: HttpRxObserver<@UnsafeVariance T>, observable: Observable<*>?) {
    /**
     * The non-null assertion makes a null observable fail here, when the request is built, instead
     * of later when it is subscribed.
     */
    val observable: Observable<*> = observable!!
}
