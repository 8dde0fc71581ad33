/*
 * Adapts HttpRxObserver to a UenDataResponseListener and passes start, success and error on to it
 * unchanged. On error it also logs the message using the request name as the tag. For two server
 * error codes it first posts a ServerErrorEvent on the default EventBus, and only then tells the
 * listener.
 */
package com.talnevel.bigpos.core.listener

import com.socks.library.KLog
import com.talnevel.bigpos.constant.EventCode
import com.talnevel.bigpos.constant.ServerErrorCode
import com.talnevel.bigpos.core.net.exception.ApiException
import com.talnevel.bigpos.core.net.exception.ServerException
import com.talnevel.bigpos.core.net.retrofit.observer.HttpRxObserver
import com.talnevel.bigpos.entity.eventbus.ServerErrorEvent
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * 把请求结果转给 listener；method 是日志里的请求名。
 * token 失效、终端未初始化时另发 ServerErrorEvent。
 */
class UenRxObserverListener<T>(private val method: String, private val listener: UenDataResponseListener<T>) : HttpRxObserver<T>() {

    /** 以 methodName 命名请求名的调用方式 */
    constructor(listener: UenDataResponseListener<T>, methodName: String) : this(methodName, listener)

    override fun onStart(d: Disposable?) {
        listener.onStart(d)
    }

    override fun onSuccess(t: T) {
        listener.onSuccess(t)
    }

    override fun onError(e: ApiException) {
        KLog.e(method, e.msg)
        // HttpRxObserver puts a ServerException in as the cause, so its code can be read here.
        // Other causes and other codes match no branch and only reach the listener. Example: a
        // ServerException with TOKEN_INVALID posts CODE_TOKEN_INVALID with the same message, then
        // listener.onError runs.
        when ((e.cause as? ServerException)?.code) {
            ServerErrorCode.TOKEN_INVALID -> EventBus.getDefault().post(ServerErrorEvent(EventCode.CODE_TOKEN_INVALID, e.msg))
            ServerErrorCode.TERMINAL_INVALID -> EventBus.getDefault().post(ServerErrorEvent(EventCode.CODE_TERMINAL_INVALID, e.msg))
        }
        listener.onError(e)
    }
}
