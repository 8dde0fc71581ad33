/*
 * Declares card authentication calls: verifying a card holder, listing a merchant's card records
 * and auth info by id, looking up a legal person and sending a card image for OCR. Every method
 * ends with a receiver lambda that configures a SimpleDataResponseListener on the CommonResponse
 * type it expects.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.LegalPersonRequest
import com.talnevel.bigpos.entity.response.BankImageResponse
import com.talnevel.bigpos.entity.response.CardAuthInfoResponse
import com.talnevel.bigpos.entity.response.CardRecordResponse
import com.talnevel.bigpos.entity.response.LegalPersonResponse

interface ICardModel {
    fun cardAuth(type: Int, userName: String, certNo: String, bankCard: String, phone: String, pmmerId: String,
                 response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)

    fun getCardRecordList(pmmerId: String,
                          response: SimpleDataResponseListener<CommonResponse<List<CardRecordResponse>>>.() -> Unit)

    fun legalPerson(data: LegalPersonRequest,
                    response: SimpleDataResponseListener<CommonResponse<LegalPersonResponse>>.() -> Unit)

    /**
     * base64Str is non-null here, so the image content must always be supplied, unlike the
     * nullable image argument of IAuthModel.ocrBankCard.
     */
    fun uploadCardImageOcr(type: Int, base64Str: String,
                           response: SimpleDataResponseListener<CommonResponse<BankImageResponse>>.() -> Unit)

    fun getCardAuthInfo(pmmerId: String,
                        response: SimpleDataResponseListener<CommonResponse<CardAuthInfoResponse>>.() -> Unit)
}
