/*
 * Declares the current-day and history detail queries. Both take a SelectOneDayResponse payload
 * and deliver an InsuranceDetailsResponse to a listener configured by the caller's receiver block.
 */
package com.talnevel.bigpos.ui.security

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.InsuranceDetailsResponse
import com.talnevel.bigpos.entity.response.SelectOneDayResponse

interface IInsuranceDetailsModel {
    fun selectOneDay(data: SelectOneDayResponse, response: SimpleDataResponseListener<CommonResponse<InsuranceDetailsResponse>>.() -> Unit)

    fun selectHistory(data: SelectOneDayResponse, response: SimpleDataResponseListener<CommonResponse<InsuranceDetailsResponse>>.() -> Unit)
}
