/*
 * Declares the three insurance requests a capital security model offers. Each takes a payload plus
 * a receiver block that configures the listener receiving the reply.
 */
package com.talnevel.bigpos.ui.security

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.MercAndTypeRequest
import com.talnevel.bigpos.entity.response.InsuranceV2Response
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse

interface ICapitalSecurityModel {
    fun openInsurance(data: OpenInsuranceResponse, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun offInsurance(data: OpenInsuranceResponse, response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    /**
     * The reply here is typed as InsuranceV2Response, while the other two use CommonResponse<Any>.
     */
    fun userDerialSts(mercNo: MercAndTypeRequest, response: SimpleDataResponseListener<CommonResponse<InsuranceV2Response>>.() -> Unit)
}
