/*
 * Declares scan-payment calls for a shop: reading whether scan pay is open, opening it, reading
 * its payment status and reading shop info. Each answers through a receiver-lambda listener on a
 * CommonResponse.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.ScanOpenRequest
import com.talnevel.bigpos.entity.response.ScanGetShopInfoResponse
import com.talnevel.bigpos.entity.response.ScanOpenPayStatusResponse
import com.talnevel.bigpos.entity.response.ScanOpenStatusResponse

interface IScanPayModel {
    /**
     * The identifier differs by call: merNo here, pmmerId for the pay status and mercNo for shop
     * info, so callers must pass the matching id.
     */
    fun getShopScanOpenStatus(merNo: String, response: SimpleDataResponseListener<CommonResponse<ScanOpenStatusResponse>>.() -> Unit)

    fun openScanPay(data: ScanOpenRequest, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun getShopScanOpenPayStatus(pmmerId: String,
                                 response: SimpleDataResponseListener<CommonResponse<ScanOpenPayStatusResponse>>.() -> Unit)

    fun getShopInfo(mercNo: String,
                    response: SimpleDataResponseListener<CommonResponse<ScanGetShopInfoResponse>>.() -> Unit)
}
