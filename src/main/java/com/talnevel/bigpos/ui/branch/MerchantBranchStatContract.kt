/*
 * Pairs a presenter that requests the branch list with a view that receives it;
 * MerchantBranchStatActivity implements View and MerchantBranchStatPresenter implements Presenter.
 */
package com.talnevel.bigpos.ui.branch

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.MerchantBranchStatRequest
import com.talnevel.bigpos.entity.response.MerchantBranchStatResponse

interface MerchantBranchStatContract {

    interface View: IBaseView {

        /**
         * 查询子商户列表成功
         */
        fun getMerchantBranchListSuccess(response: List<MerchantBranchStatResponse>?)

    }

    interface Presenter {

        /**
         * The result comes back through View.getMerchantBranchListSuccess, not as a return value.
         */
        fun getMerchantBranchList(data: MerchantBranchStatRequest)

    }

}
