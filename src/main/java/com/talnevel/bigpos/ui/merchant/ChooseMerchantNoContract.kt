/*
 * Declares the MVP contract for the merchant-number chooser. The Presenter issues paged merchant
 * queries, favourite-list lookups and favourite or attention changes. The View receives the
 * outcome of each through a separate callback. Page numbers and list positions travel with both
 * requests and callbacks, so each reply can be tied to the page or row it concerns.
 */
package com.talnevel.bigpos.ui.merchant

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.JoinCollectAttention
import com.talnevel.bigpos.entity.request.MerchantQuery
import com.talnevel.bigpos.entity.response.AttentionShopNoResponse
import com.talnevel.bigpos.entity.response.MerchantList

interface ChooseMerchantNoContract {
    interface View : IBaseView {

        //查询成功
        fun merchantQuerySuccess(data: CommonResponse<MerchantList>?, pageNumber: Int)

        //查询失败
        fun merchantQueryError(pageNumber: Int)

        //取消收藏成功
        fun cancelCollectionSuccess(position: Int)

        //加入收藏成功
        fun joinCollectionSuccess(position: Int)

        //变更关注成功
        fun changeAttentionSuccess(operaType: String?, position: Int)

        //获取收藏列表成功
        fun queryAttentionShopNoSuccess(data: AttentionShopNoResponse?)
    }

    /**
     * Each method that takes a position pairs with a View success callback that takes a position,
     * so the row to update travels with the request and back.
     */
    interface Presenter {
        //请求查询商户编号
        fun merchantQuery(merchantQuery: MerchantQuery, pageNumber: Int)

        //获取收藏列表
        fun queryAttentionShopNo(mecNo: String)

        //取消收藏
        fun cancelCollectionAttention(data: JoinCollectAttention, position: Int)

        //加入收藏
        fun joinCollectAttention(data: JoinCollectAttention, position: Int)

        //变更关注
        fun changeAttention(data: JoinCollectAttention, position: Int)
    }
}
