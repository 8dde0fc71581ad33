/*
 * Shows the sub-merchant branches for AppConfig.pmmerId and reloads them through
 * MerchantBranchStatPresenter on create, on pull-to-refresh and when MerchantBranchInfoActivity
 * returns RESULT_OK. The presenter reports back through showLoading, closeLoading and
 * getMerchantBranchListSuccess, which replaces the adapter's list. Tapping a row opens
 * MerchantBranchInfoActivity with an openType chosen from the row's checkStatus and branchStatus,
 * and the title's right button opens it with openType 0. The item click listener is attached only
 * if initViews has already created mAdapter.
 */
package com.talnevel.bigpos.ui.branch

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.MerchantBranchStatAdapter
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.request.MerchantBranchStatRequest
import com.talnevel.bigpos.entity.response.MerchantBranchStatResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.extension.leftIcon
import kotlinx.android.synthetic.main.branch_activity_stat.*
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * 描述：子商户状态列表
 */
class MerchantBranchStatActivity : UenBaseActivity(), MerchantBranchStatContract.View {

    /**
     * Created in initViews, so it is null before then and every call goes through ?.
     */
    private var mPresenter: MerchantBranchStatPresenter? = null

    /**
     * Holds the shown rows; each successful load replaces its whole list.
     */
    private var mAdapter: MerchantBranchStatAdapter? = null

    companion object {
        /**
         * Used for every MerchantBranchInfoActivity launch, so onActivityResult can tell these
         * results apart.
         */
        const val CODE_START_BRANCH_INFO = 100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bar colour is set before super.onCreate and only on API 23 (M) or newer; the light
        // style below is set on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun getContentViewId(): Int = R.layout.branch_activity_stat

    override fun initBundleData() {

    }

    override fun initViews() {

        // Sends the same request as the first load; the spinner is stopped in
        // getMerchantBranchListSuccess.
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter?.getMerchantBranchList(MerchantBranchStatRequest(pmmerId = AppConfig.pmmerId))
            }
        })
        // The whole list comes in one request, so only pull-down refresh is enabled.
        refreshLayout.setEnableLoadmore(false)

        //设置标题
        tvCenter?.text = "网点管理"
        tvRight?.leftIcon(R.mipmap.icon_branch_add)

        mAdapter = MerchantBranchStatAdapter(arrayListOf())
        // The empty layout goes into the RecyclerView's parent and shows whenever the adapter list
        // is empty, including before the first load.
        mAdapter?.setEmptyView(R.layout.common_view_empty, rclBranchStat?.parent as ViewGroup)
        rclBranchStat?.layoutManager = LinearLayoutManager(this)
        rclBranchStat?.adapter = mAdapter

        // Created after the adapter, so the first result already has an adapter to fill.
        this.mPresenter = MerchantBranchStatPresenter(this, this)

        // First load; the presenter's start callback shows the loading dialog.
        mPresenter?.getMerchantBranchList(MerchantBranchStatRequest(pmmerId = AppConfig.pmmerId))

    }

    override fun initListeners() {

        tvRight?.setOnClickListener {
            // openType 0 carries no branchId, unlike every row tap below.
            startActivityForResult<MerchantBranchInfoActivity>(CODE_START_BRANCH_INFO, "openType" to 0)
        }

        // Attached only if mAdapter already exists; if initListeners runs before initViews, rows
        // do nothing when tapped.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter?.data?.get(position) as MerchantBranchStatResponse
            // Maps status to openType: checkStatus "0" gives 1, "2" gives 2, and "1" defers to
            // branchStatus. For example, checkStatus "1" with branchStatus "2" opens openType 4.
            // Any other checkStatus opens nothing.
            when (data.checkStatus) {
            //商户尚未提交待审核的商户资料
                "0" -> {
                    //打开录入界面
                    startActivityForResult<MerchantBranchInfoActivity>(CODE_START_BRANCH_INFO,
                            "openType" to 1,
                            "branchId" to data.branchId
                    )
                }
            //商户已经提交待审核的商户资料
                "1" -> {
                    // branchStatus "0" gives openType 3, while "1" and "2" both give 4; any other
                    // value opens nothing.
                    when (data.branchStatus) {
                        //待报备至银联
                        "0" -> {
                            //打开审核界面
                            startActivityForResult<MerchantBranchInfoActivity>(CODE_START_BRANCH_INFO,
                                    "openType" to 3,
                                    "branchId" to data.branchId
                            )
                        }
                        //审核拒绝
                        "1" -> {
                            //打开驳回界面
                            startActivityForResult<MerchantBranchInfoActivity>(CODE_START_BRANCH_INFO,
                                    "openType" to 4,
                                    "branchId" to data.branchId
                            )
                        }
                        //审核成功
                        "2" -> {
                            //打开驳回界面
                            startActivityForResult<MerchantBranchInfoActivity>(CODE_START_BRANCH_INFO,
                                    "openType" to 4,
                                    "branchId" to data.branchId
                            )
                        }
                    }
                }
            //商户已经将待审核的商户上报至银联
                "2" -> {
                    //打开商表详情界面
                    startActivityForResult<MerchantBranchInfoActivity>(CODE_START_BRANCH_INFO,
                            "openType" to 2,
                            "branchId" to data.branchId
                    )
                }
            }
        }

    }

    /**
     * A null response keeps the old rows; an empty list clears them and shows the empty view.
     */
    override fun getMerchantBranchListSuccess(response: List<MerchantBranchStatResponse>?) {
        refreshLayout?.finishRefresh()
        if (response != null) {
            mAdapter?.setNewData(response)
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    /**
     * Null messages are dropped without a toast.
     */
    override fun showToast(msg: String?) {
        msg?.let { toast(it) }
    }

    /**
     * Only a RESULT_OK from the info screen reloads the list; a cancelled screen keeps the current
     * rows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_START_BRANCH_INFO && resultCode == Activity.RESULT_OK) {
            mPresenter?.getMerchantBranchList(MerchantBranchStatRequest(pmmerId = AppConfig.pmmerId))
        }
    }

}
