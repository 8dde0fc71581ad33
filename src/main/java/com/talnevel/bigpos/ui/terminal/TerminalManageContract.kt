/*
 * Links the terminal screen with its presenter: the Presenter takes the merchant bind, the branch
 * bind and the query requests, and the View gets one success callback for each, where the query
 * result may be null.
 */
package com.talnevel.bigpos.ui.terminal

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.request.BranchTerminalBindRequest
import com.talnevel.bigpos.entity.request.TerminalSelectRequest
import com.talnevel.bigpos.entity.response.TerminalQueryResponse

interface TerminalManageContract {
    interface View : IBaseView {
        fun bindingTerminalSuccess()
        fun queryTerminalSuccess(data: TerminalQueryResponse?)
        fun branchBindTerminalSuccess()
    }

    interface Presenter {
        fun bindingTerminal(agentAccno: String, mercNo: String, termphyNo: String, cashbackWay: String)
        fun queryTerminal(data: TerminalSelectRequest)
        fun branchBindTerminal(data: BranchTerminalBindRequest)
    }
}
