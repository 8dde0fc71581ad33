/*
 * Defines a single operation that carries out a request object of type T.
 */
package com.talnevel.bigpos.core.net.common;

/**
 * 请求的执行者
 */
public interface IHttpManager<T> {
    void doHttpDeal(T t);
}
