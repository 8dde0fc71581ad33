/*
 * Declares the callbacks a scan screen's view receives and the requests its presenter accepts:
 * merchant info, a scan-pay report and a paged MCC list, each answered by a matching success
 * callback.
 */
package com.talnevel.bigpos.ui.scan

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.common.CommonPmmerIdRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.RequestPage
import com.talnevel.bigpos.entity.request.ScanpayReportRequest
import com.talnevel.bigpos.entity.request.UnionpayMercInfoResponse
import com.talnevel.bigpos.entity.response.UnionpayMccResponse

interface ScanUnionpayContract {

    interface View : IBaseView {

        fun getMercInfoSuccess(response: UnionpayMercInfoResponse?)

        fun scanpayReportSuccess()

        fun getUnionpayMccError()

        /**
         * pageNumber is the page that was requested, so the view can place the list on the right
         * page.
         */
        fun getUnionpayMccSuccess(response: CommonResponse<List<UnionpayMccResponse>>?, pageNumber: Int)

    }

    interface Presenter {

        fun getMercInfo(pmmerId: CommonPmmerIdRequest)

        fun scanpayReport(request: ScanpayReportRequest)

        fun getUnionpayMcc(page: RequestPage)

    }

}
