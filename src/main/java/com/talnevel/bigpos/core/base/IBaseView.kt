/*
 * Declares the three UI callbacks that Contract.View interfaces inherit: show a loading indicator,
 * close it, and show a message.
 */
package com.talnevel.bigpos.core.base

/**
 * 所有 Contract.View 的基接口：加载框与提示
 */
interface IBaseView {

    fun showLoading()

    fun closeLoading()

    fun showToast(msg: String?)
}
