package com.talnevel.tgb.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.BankResponse

/**
 * Both methods take the same arguments and return the same paged type; callers pick one by the
 * endpoint it reaches.
 */
interface IBankModel {

    /**
     * 获取支行信息列表
     * @param parentBankNo 用户所属父ID
     * @param cityName 城市
     * @param pageNumber 页码
     */
    fun getBankBranch(
        parentBankNo: String, cityName: String, pageNumber: Int,
        response: SimpleDataResponseListener<CommonResponse<List<BankResponse>>>.() -> Unit
    )
    /**
     * 获取支行信息列表
     * @param parentBankNo 用户所属父ID
     * @param cityName 城市
     * @param pageNumber 页码
     */
    fun getBankBranchList(
        parentBankNo: String, cityName: String, pageNumber: Int,
        response: SimpleDataResponseListener<CommonResponse<List<BankResponse>>>.() -> Unit
    )

}
