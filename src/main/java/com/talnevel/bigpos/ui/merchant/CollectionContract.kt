/*
 * Declares the MVP contract for the favourites screen. The Presenter queries, cancels and changes
 * attention for favourite merchant numbers. The View gets one success callback for each, and none
 * of them carries a row position.
 */
package com.talnevel.bigpos.ui.merchant

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.JoinCollectAttention
import com.talnevel.bigpos.entity.response.MerchantNoInfo

interface CollectionContract {

    interface View : IBaseView {
        //查询成功
        fun queryAllCollectionSuccess(data: List<MerchantNoInfo>?)
        //取消收藏成功
        fun cancelCollectionSuccess()
        //变更关注成功
        fun changeAttentionSuccess()
    }

    interface Presenter {
        //查询收藏商编列表
        fun queryAllCollection(mercNo:String)
        //取消收藏
        fun cancelCollection(data: JoinCollectAttention)
        //变更关注
        fun changeAttention(data: JoinCollectAttention)
    }
}
