/*
 * Passes each screen request to UnionPayModel and turns its start, success and error events into
 * view calls. Every request shows loading on start and closes it on both success and error, so the
 * indicator is not left open. An error shows its message as a toast. The view is fetched through
 * getView on each event, and the call is skipped when it is null.
 */
package com.talnevel.bigpos.ui.scan

import com.trello.rxlifecycle2.LifecycleProvider
import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.common.CommonBlankRequest
import com.talnevel.bigpos.entity.common.CommonPmmerIdRequest
import com.talnevel.bigpos.entity.common.RequestPage
import com.talnevel.bigpos.entity.request.ScanpayReportRequest
import com.talnevel.bigpos.service.model.UnionPayModel
import com.talnevel.bigpos.ui.base.UenBaseActivity

class ScanUnionpayPresenter(view: ScanUnionpayContract.View, activity: UenBaseActivity) : BasePresenter<ScanUnionpayContract.View, UenBaseActivity>(view, activity), ScanUnionpayContract.Presenter {

    /**
     * Built on first use from the activity, which is cast to LifecycleProvider and handed to the
     * model.
     */
    private val model: UnionPayModel by lazy { UnionPayModel(activity as LifecycleProvider<*>) }

    override fun getMercInfo(pmmerId: CommonPmmerIdRequest) {
        model.getUnionpayInfo(pmmerId) {
            start {
                getView()?.showLoading()
            }
            success {
                getView()?.closeLoading()
                getView()?.getMercInfoSuccess(it.result)
            }
            error {
                getView()?.closeLoading()
                getView()?.showToast(it?.msg)
            }
        }
    }

    override fun scanpayReport(request: ScanpayReportRequest) {
        model.scanpayReport(request) {
            start {
                getView()?.showLoading()
            }
            success {
                getView()?.closeLoading()
                getView()?.scanpayReportSuccess()
            }
            error {
                getView()?.closeLoading()
                getView()?.showToast(it?.msg)
            }
        }
    }

    override fun getUnionpayMcc(page: RequestPage) {
        model.getUnionPayMcc(CommonBlankRequest(), page) {
            start { getView()?.showLoading() }
            success {
                getView()?.closeLoading()
                // The page number comes from the request, not from the response.
                getView()?.getUnionpayMccSuccess(it, page.pageNumber)
            }
            error {
                getView()?.closeLoading()
                getView()?.showToast(it?.msg)
                // Runs after the toast so the view can also react to a page that failed to load.
                getView()?.getUnionpayMccError()
            }
        }
    }

}
