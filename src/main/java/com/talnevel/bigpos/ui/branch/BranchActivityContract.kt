/*
 * Defines the contract between the branch activity screen and its presenter. The presenter runs
 * one query per request, and the view gets back either the list or a bare failure call that
 * carries no error detail.
 */
package com.talnevel.bigpos.ui.branch

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.BranchActivityRequest
import com.talnevel.bigpos.entity.response.BranchActivityResponse

interface BranchActivityContract {
    interface View: IBaseView {
        /**
         * 查询分店活动成功
         * @param response 分店活动列表
         */
        fun queryBranchActivitySuccess(response: MutableList<BranchActivityResponse>?)

        /**
         * 查询分店活动失败
         */
        fun queryBranchActivityFail()
    }


    interface Presenter{
        /**
         * 查询分店活动
         * @param data BranchActivityRequest
         */
        fun queryBranchActivity(data: BranchActivityRequest)
    }
}
