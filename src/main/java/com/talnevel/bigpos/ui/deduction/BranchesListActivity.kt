/*
 * Shows the merchant's coupon list. Setup creates the presenter, requests coupons for
 * AppConfig.mercNo, and repeats the same request on pull-to-refresh. Results come back through
 * getCouponInfoSuccess, which ends the refresh and replaces the adapter rows. Tapping a row opens
 * DiscountCouponActivity with that row's fields as extras. The loading dialog and toasts are
 * driven by the presenter's callbacks.
 */
package com.talnevel.bigpos.ui.deduction

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.BranchesListAdapter
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.response.BranchesListResponse
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity

import kotlinx.android.synthetic.main.activity_branches_list.*

import org.jetbrains.anko.startActivity

class BranchesListActivity : UenBaseActivity(), BranchesListContract.View {
    override fun getContentViewId(): Int {
        return R.layout.activity_branches_list
    }

    private var mPresenter: BranchListPresenter? = null
    private var adapter: BranchesListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 23 and up, the bar colour setter runs before super.onCreate; the light-style call
        // after it runs on every version.
        if (Build.VERSION.SDK_INT >= 23) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initBundleData() {

    }

    override fun initViews() {

        tvCenter.text = "抵扣券"

        // The activity serves as both the view and the base activity that the presenter needs.
        mPresenter = BranchListPresenter(this, this)
        mPresenter?.getCouponInfoList(OpenInsuranceResponse(AppConfig.mercNo))

        // A refresh sends the same request as the first load, so the new list replaces the old one
        // rather than adding to it.
        refreshLayout?.setOnRefreshListener {
            mPresenter?.getCouponInfoList(OpenInsuranceResponse(AppConfig.mercNo))
        }
        // Load-more is turned off because each response holds the whole list.
        refreshLayout.setEnableLoadmore(false)

        // The adapter starts with no rows. The empty layout is attached to the list's parent so it
        // can show until data arrives.
        adapter = BranchesListAdapter(ArrayList())
        adapter?.setEmptyView(R.layout.common_view_empty, rcvMerchants?.parent as ViewGroup)
        rcvMerchants?.layoutManager = LinearLayoutManager(this)
        rcvMerchants?.adapter = adapter
    }

    override fun initListeners() {
        // The click handler is only registered if initViews has already created the adapter;
        // otherwise nothing is set.
        adapter?.apply {
            // Every field goes across as a string extra; "isBranch" carries the clicked row's
            // branchName, and "position" is sent as text.
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as BranchesListResponse?
                startActivity<DiscountCouponActivity>("branchName" to item?.branchName,
                        "branchNo" to item?.branchNo,
                        "couponAmount" to item?.couponAmount,
                        "reachStatus" to item?.reachStatus,
                        "reachAmount" to item?.reachAmount,
                        "totalAmt" to item?.totalAmt,
                        "recordId" to item?.recordId,
                        "remainderAmount" to item?.remainderAmount,
                        "restAmt" to item?.restAmt,
                        "expDate" to item?.expDate,
                        "position" to position.toString(),
                        "createDate" to item?.createDate,
                        "endDate" to item?.endDate,
                        "reachDays" to item?.reachDays,
                        "reachOrderno" to item?.reachOrderno,
                        "couponStatus" to item?.couponStatus,
                        "mercName" to item?.mercName,
                        "expirdDate" to item?.expirdDate,
                        "cmcrEndDate" to item?.cmcrEndDate,
                        "isBranch" to item?.branchName
                )

            }
        }
    }

    /**
     * A null response leaves the current rows in place. Any non-null list replaces them, and an
     * empty list brings back the empty view.
     */
    override fun getCouponInfoSuccess(response: MutableList<BranchesListResponse>?) {
        refreshLayout?.finishRefresh()
        response?.let { adapter?.setNewData(it) }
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
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }
    companion object{
        const val TAG="BranchesListActivity"
    }

}
