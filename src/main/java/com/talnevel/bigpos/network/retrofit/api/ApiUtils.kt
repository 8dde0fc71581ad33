/*
 * Hands out two shared TalneVelApi proxies, one built from HttpManager's Retrofit and one from
 * HttpManagerTwo's. Each is created lazily on its first request and reused for every later call.
 */
package com.talnevel.bigpos.network.retrofit.api

import com.talnevel.bigpos.network.retrofit.HttpManager
import com.talnevel.bigpos.network.retrofit.HttpManagerTwo

object ApiUtils {

    private val api: TalneVelApi by lazy {
        HttpManager.retrofit().create(TalneVelApi::class.java)
    }

    private val apiTwo: TalneVelApi by lazy {
        HttpManagerTwo.retrofit().create(TalneVelApi::class.java)
    }

    /**
     * 接口实现的api对象
     *
     * @return Uenapi
     */
    fun api(): TalneVelApi {
        return api
    }

    /**
     * 接口实现的api对象
     *
     * @return Uenapi
     */
    fun apiTwo(): TalneVelApi {
        return apiTwo
    }

}
