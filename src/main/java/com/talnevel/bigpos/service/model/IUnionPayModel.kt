/*
 * Declares the UnionPay calls a model must provide: a paged MCC list, a merchant's UnionPay
 * details and a scan-rate report. Each call takes a request payload and a callback block.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonBlankRequest
import com.talnevel.bigpos.entity.common.CommonPmmerIdRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.RequestPage
import com.talnevel.bigpos.entity.request.ScanpayReportRequest
import com.talnevel.bigpos.entity.request.UnionpayMercInfoResponse
import com.talnevel.bigpos.entity.response.UnionpayMccResponse

/**
 * Each response block runs with a SimpleDataResponseListener as its receiver, so callers set their
 * handlers inside it; only getUnionPayMcc also takes a RequestPage.
 */
interface IUnionPayModel {
    /**
     * 获取银联mcc列表
     */
    fun getUnionPayMcc(data:CommonBlankRequest, page: RequestPage, response: SimpleDataResponseListener<CommonResponse<List<UnionpayMccResponse>>>.() -> Unit)

    /**
     * 获取银联信息
     */
    fun getUnionpayInfo(data:CommonPmmerIdRequest, response: SimpleDataResponseListener<CommonResponse<UnionpayMercInfoResponse>>.() -> Unit)

    /**
     * 上送扫码扣率 扫一扫、被扫银联标识 上报
     */
    fun scanpayReport(data:ScanpayReportRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)
}
