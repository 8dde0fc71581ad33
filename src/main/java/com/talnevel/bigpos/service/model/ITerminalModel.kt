/*
 * Declares two terminal calls, one querying terminals by a request object and one binding a
 * physical terminal to a merchant under an agent account with a cashback way. Both answer through
 * a receiver-lambda listener on a CommonResponse.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.TerminalSelectRequest
import com.talnevel.bigpos.entity.response.TerminalQueryResponse

interface ITerminalModel {
    fun queryTerminal(data: TerminalSelectRequest,
                      response: SimpleDataResponseListener<CommonResponse<TerminalQueryResponse>>.() -> Unit)

    fun bindingTerminal(agentAccno: String, mercNo: String, termphyNo: String, cashbackWay: String,
                        response: SimpleDataResponseListener<CommonResponse<Any>>.() -> Unit)
}
