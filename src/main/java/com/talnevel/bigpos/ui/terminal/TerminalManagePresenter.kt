/*
 * Forwards terminal binding, terminal lookup and branch-to-terminal binding requests to two
 * models, and maps each request's start, success and error callbacks onto the view. Every request
 * shows loading on start and closes it on both success and error, so the indicator is not left
 * open after a failure. Each view call uses a safe call and is skipped when the view is null.
 */
package com.talnevel.bigpos.ui.terminal

import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.request.BranchTerminalBindRequest
import com.talnevel.bigpos.entity.request.TerminalSelectRequest
import com.talnevel.bigpos.service.model.BranchModel
import com.talnevel.bigpos.service.model.ITerminalModel
import com.talnevel.bigpos.service.model.TerminalModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class TerminalManagePresenter(view: TerminalManageContract.View?, activity: UenBaseActivity?)
    : BasePresenter<TerminalManageContract.View, UenBaseActivity>(view, activity),
        TerminalManageContract.Presenter {

    /**
     * Built on first use from the constructor's activity; serves both bindingTerminal and
     * queryTerminal.
     */
    private val tTerminal: ITerminalModel by lazy { TerminalModel(activity) }

    /**
     * Also built lazily; only branchBindTerminal uses it.
     */
    private val branchModel: BranchModel by lazy { BranchModel(activity) }

    override fun bindingTerminal(agentAccno: String, mercNo: String, termphyNo: String, cashbackWay: String) {
        tTerminal.bindingTerminal(agentAccno, mercNo, termphyNo, cashbackWay) {
            start{
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.bindingTerminalSuccess()
            }
            error {
                view?.closeLoading()
                // The error value is turned into text with toString and shown as a toast.
                view?.showToast(it?.toString())
            }
        }
    }

    override fun queryTerminal(data: TerminalSelectRequest) {
        tTerminal.queryTerminal(data){
            start{
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                // Only the response's result field reaches the view.
                view?.queryTerminalSuccess(it.result)
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.toString())
            }
        }
    }

    override fun branchBindTerminal(data: BranchTerminalBindRequest) {
        branchModel.branchTerminalBind(data){
            start{
                view?.showLoading()
            }
            success {
                view?.closeLoading()
                view?.branchBindTerminalSuccess()
            }
            error {
                view?.closeLoading()
                view?.showToast(it?.toString())
            }
        }
    }

}
