/*
 * Builds full H5 page addresses by appending a Url entry's path to H5_BASE_URL_ONE.
 */
package com.talnevel.bigpos.ui.web

import com.talnevel.bigpos.constant.H5_BASE_URL_ONE

/**
 * H5 pages known by name.
 */
enum class Url(val path: String) {
    REGISTER_PROTOCOL("/H5/agreement/register.html")
}

object H5UrlRouter {

    fun url(url: Url) = H5_BASE_URL_ONE + url.path
}
