/*
 * Shows a merchant's coupon deduction records and their total, either for every branch or for one
 * branch. initViews reads the position and branchNo intent extras and creates the presenter. It
 * then asks the presenter for both the detail list and the sum, and the results come back through
 * getCouponPayDetailsSuccess and getCouponPayDetailsSumSuccess. Pull-to-refresh requests only the
 * list again, and load-more is turned off.
 */
package com.talnevel.bigpos.ui.deduction

import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.widget.Toast

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.DeductionDetailAdapter
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.response.DeductionDetailResponse
import com.talnevel.bigpos.entity.response.DeductionDetailSumResponse
import com.talnevel.bigpos.entity.response.DedutionDetailResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import kotlinx.android.synthetic.main.activity_deduction_detail.*

class DeductionDetailActivity : UenBaseActivity(),DeductionDetailContract.View {
    private var mPresenter: DeductionDetailPresenter? = null
    private var adapter: DeductionDetailAdapter? = null
    // Both fields are filled from the launching intent under the POSITION and BRANCHNO keys, and
    // either can stay null if the extra is absent.
    private var position: String? = null
    private var branchNo: String? = null
    companion object {
        const val TAG = "DeductionDetailActivity"
        /**
         * Extra keys that callers use when they start this screen.
         */
        const val POSITION = "position"
        const val BRANCHNO = "branchNo"
    }
    override fun getContentViewId(): Int  = R.layout.activity_deduction_detail

    override fun initBundleData() {
    }

    override fun initViews() {
        tvCenter.text = "抵扣明细"
        val intent = this.intent
        if (intent != null) {
             this.position = intent!!.getStringExtra(POSITION)
            this.branchNo = intent!!.getStringExtra(BRANCHNO)
        }
        mPresenter = DeductionDetailPresenter(this,this)
        // Kotlin's equals on a nullable String returns false for null. So a position of "0" sends
        // an empty branch filter, as in DedutionDetailResponse(mercNo, ""). Any other position,
        // null included, sends branchNo, so position "2" with branchNo "B01" sends (mercNo,
        // "B01").
        if (position.equals("0")) {
            mPresenter?.getCouponPayDetails(DedutionDetailResponse(AppConfig.mercNo,""))
            mPresenter?.getCouponPayDetailsSum(DedutionDetailResponse(AppConfig.mercNo,""))
            // The refresh listener rebuilds the request with the same branch filter as the first
            // load, so a refresh stays on the same scope.
            refreshLayout?.setOnRefreshListener(object : OnRefreshListener{
                override fun onRefresh(re: RefreshLayout?) {
                    mPresenter?.getCouponPayDetails(DedutionDetailResponse(AppConfig.mercNo,""))
                    }
                })
        } else {
            mPresenter?.getCouponPayDetails(DedutionDetailResponse(AppConfig.mercNo,branchNo))
            mPresenter?.getCouponPayDetailsSum(DedutionDetailResponse(AppConfig.mercNo,branchNo))
            refreshLayout?.setOnRefreshListener(object : OnRefreshListener{
                override fun onRefresh(re: RefreshLayout?) {
                    mPresenter?.getCouponPayDetails(DedutionDetailResponse(AppConfig.mercNo,branchNo))
                }
            })
        }
        refreshLayout.setEnableLoadmore(false)
        // The adapter starts with an empty list until the first list response replaces it.
        adapter= DeductionDetailAdapter(ArrayList())
        // The empty view is attached to the RecyclerView's parent, so it shows while the adapter
        // holds no items.
        adapter?.setEmptyView(R.layout.common_view_empty, rcvMerchants?.parent as ViewGroup)
        rcvMerchants?.layoutManager = LinearLayoutManager(this)
        rcvMerchants?.adapter = this.adapter
    }

    override fun initListeners() {
    }

    override fun getCouponPayDetailsSumSuccess(response: DeductionDetailSumResponse?) {
        // The sum label changes only when the server sends a non-empty amount. Otherwise the label
        // keeps its current text.
        var sum = response?.sumUseCouponAmt
        if (sum != null && sum != "") {
            tvDetailSum.text = "合计抵扣：¥ ${sum}"
        }
    }

    override fun getCouponPayDetailsSuccess(response: List<DeductionDetailResponse>?) {
        // The refresh indicator is stopped before the null check, so it also finishes when the
        // response is null.
        refreshLayout?.finishRefresh()
         response?.let {
             // setNewData replaces all rows instead of appending them, which matches load-more
             // being disabled.
             adapter?.setNewData(it)
         }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun showToast(msg: String?) {
        // A null message shows no toast.
        msg?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
    }

}
