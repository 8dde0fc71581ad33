/*
 * Declares the calls for a merchant's branches: adding, updating and reading a branch, binding a
 * terminal to it, listing branch statistics, reading merchant info by shop id and querying branch
 * activities. Each method takes one request object and a receiver-lambda callback that configures
 * a SimpleDataResponseListener for the CommonResponse it expects. Nothing is returned directly.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.BranchActivityRequest
import com.talnevel.bigpos.entity.request.BranchTerminalBindRequest
import com.talnevel.bigpos.entity.request.MerchantBranchAddRequest
import com.talnevel.bigpos.entity.request.MerchantBranchInfoRequest
import com.talnevel.bigpos.entity.request.MerchantBranchStatRequest
import com.talnevel.bigpos.entity.request.MerchantBranchUpdateRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.response.BranchActivityResponse
import com.talnevel.bigpos.entity.response.BranchMerchantInfoResponse
import com.talnevel.bigpos.entity.response.MerchantBranchInfoResponse
import com.talnevel.bigpos.entity.response.MerchantBranchStatResponse

interface IBranchModel {
    /**
     * Add, terminal bind and update carry no typed payload, only CommonResponse<Any>, so callers
     * can read the wrapper but get no structured result.
     */
    fun branchAdd(data: MerchantBranchAddRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)
    fun branchInfo(data: MerchantBranchInfoRequest,
                   response: SimpleDataResponseListener<CommonResponse<MerchantBranchInfoResponse>>.() -> Unit)
    fun branchTerminalBind(data: BranchTerminalBindRequest,
                           response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)
    fun branchUpdate(data: MerchantBranchUpdateRequest,
                     response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)
    /**
     * Unlike branchInfo, this and queryBranchActivity deliver a List inside the CommonResponse, so
     * callers iterate over records rather than read a single one.
     */
    fun getMerchantBranchList(data: MerchantBranchStatRequest,
                              response: SimpleDataResponseListener<CommonResponse<List<MerchantBranchStatResponse>>>.() -> Unit)

    fun merchantInfo(data: OnlyShopIdRequest,
                     response: SimpleDataResponseListener<CommonResponse<BranchMerchantInfoResponse>>.() -> Unit)

    fun queryBranchActivity(data: BranchActivityRequest,
                            response: SimpleDataResponseListener<CommonResponse<List<BranchActivityResponse>>>.() -> Unit)
}
