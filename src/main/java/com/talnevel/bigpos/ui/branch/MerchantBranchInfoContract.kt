package com.talnevel.bigpos.ui.branch

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.MerchantBranchAddRequest
import com.talnevel.bigpos.entity.request.MerchantBranchInfoRequest
import com.talnevel.bigpos.entity.request.MerchantBranchUpdateRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.response.BranchMerchantInfoResponse
import com.talnevel.bigpos.entity.response.MerchantBranchInfoResponse

/**
 * MVP逻辑
 *
 * @Description: 商户分店详情MVP逻辑
 */
interface MerchantBranchInfoContract {
    /**
     * View
     */
    interface View : IBaseView{
        /**
         * 查询分店信息接口成功
         * @param response MerchantBranchInfoResponse
         */
        fun branchInfoSuccess(response: MerchantBranchInfoResponse?)

        /**
         * 添加分店接口成功
         */
        fun branchAddSuccess()

        /**
         * 商户查询接口成功
         * @param response BranchMerchantInfoResponse
         */
        fun merchantInfoSuccess(response: BranchMerchantInfoResponse?)

        /**
         * 更新分店信息成功
         */
        fun branchUpdateSuccess()
    }

    /**
     * Presenter
     */
    interface Presenter{
        /**
         * 查询分店信息
         * @param data MerchantBranchInfoRequest
         */
        fun branchInfo(data:MerchantBranchInfoRequest)

        /**
         * 添加分店
         * @param data MerchantBranchAddRequest
         */
        fun branchAdd(data: MerchantBranchAddRequest)

        /**
         * 更新分店
         * @param data MerchantBranchUpdateRequest
         */
        fun branchUpdate(data: MerchantBranchUpdateRequest)

        /**
         * 查询商户信息
         * @param data OnlyShopIdRequest
         */
        fun merchantInfo(data: OnlyShopIdRequest)
    }
}
