/*
 * Pairs home-screen presenter requests with view callbacks. Banner, headline and splash-ad lookups
 * are keyed by an odName string, and local info is read with a ShopLocalRequest and uploaded with
 * a LocalRequest. Success callbacks for banners, headlines, the ad and the last local info receive
 * nullable results, so a view must handle a null list or response.
 */
package com.talnevel.bigpos.ui.main.home

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.LocalRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.request.ShopLocalRequest
import com.talnevel.bigpos.entity.response.AdResponse
import com.talnevel.bigpos.entity.response.BannerAdvertisingResponse
import com.talnevel.bigpos.entity.response.HeadlinesResponse
import com.talnevel.bigpos.entity.response.LocalResponse

interface HomeContract {

    interface View : IBaseView {
        /**
         * Banner广告
         */
        fun bannerAdvertisingSuccess(data: List<BannerAdvertisingResponse>?)

        fun bannerAdvertisingFail()

        fun headlinesSuccess(headlines: List<HeadlinesResponse>?)

        /**
         * 开屏广告
         */
        fun getAdSuccess(data: AdResponse?)

        /**
         * 获取最新的本地信息
         */
        fun getLastLocalSuccess(response: LocalResponse?)
        fun getLastLocalFail()

        /**
         * 上传最新的本地信息
         */
        fun updateLocalSuccess()
        fun updateLocalFail()
    }

    interface Presenter {

        /**
         * Only banners, last-local and update-local have fail callbacks, so for headlines and the
         * splash ad a view hears only of success.
         */
        fun getBanner(odName: String)
        fun headLines(odName: String)


        /**
         * 获取开屏广告
         */
        fun getAdImg(odName: String)

        /**
         * 获取最新的本地信息
         */
        fun getLastLocal(data: ShopLocalRequest)

        /**
         * 上传最新的本地信息
         */
        fun updateLocal(data: LocalRequest)

        /**
         * 获取商户广告图片
         */
        fun agentMerchantUploadImage(data: OnlyShopIdRequest)
    }
}
