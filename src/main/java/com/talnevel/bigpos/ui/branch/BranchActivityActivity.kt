/*
 * Shows the current shop's branch activities in a pull-to-refresh list. initViews wires the
 * refresh layout and the adapter with its empty view, then creates the presenter and sends the
 * first query for User.shopId. Both a manual refresh and that first load call the same presenter
 * query. The presenter answers through queryBranchActivitySuccess or queryBranchActivityFail, and
 * either one stops the refresh spinner.
 */
package com.talnevel.bigpos.ui.branch

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.BranchActivityAdapter
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.request.BranchActivityRequest
import com.talnevel.bigpos.entity.response.BranchActivityResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import kotlinx.android.synthetic.main.branch_activity_activity.*
import org.jetbrains.anko.toast

/**
 * 分店活动
 */
class BranchActivityActivity : UenBaseActivity(), BranchActivityContract.View {
    //活动适配器
    /** 分店活动适配器*/
    private var mAdapter:     BranchActivityAdapter? = null
    //presenter
    /** [BranchActivityPresenter]*/
    private var mPresenter:   BranchActivityPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only on API 23 (M) and later, and before super.onCreate runs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun getContentViewId(): Int = R.layout.branch_activity_activity

    override fun initBundleData() {
    }

    override fun initViews() {
        // Each query returns the whole list, so paging by load-more is turned off.
        refreshLayout?.setEnableLoadmore(false)
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // With no shop id no query is sent, so nothing else would end the refresh; it is
                // stopped here at once.
                if (User.shopId.isNullOrEmpty())
                {
                    refreshLayout.finishRefresh()
                    return
                }

                User.shopId?.let {

                    mPresenter?.queryBranchActivity(BranchActivityRequest(it))
                }
            }
        })

        // Starts empty; the empty view shows until a successful query supplies items.
        mAdapter = BranchActivityAdapter(ArrayList())
        mAdapter?.setEmptyView(R.layout.common_view_empty,rclBranchActivity?.parent as ViewGroup)
        rclBranchActivity?.adapter = mAdapter
        rclBranchActivity?.layoutManager = LinearLayoutManager(this)
        //设置presenter
        mPresenter = BranchActivityPresenter(this,this)

        // The first load needs mPresenter to be set first, or the safe call silently skips it.
        // With a null shop id nothing loads and the empty view stays.
        User.shopId?.let {
            mPresenter?.queryBranchActivity(BranchActivityRequest(it))
        }
    }

    override fun initListeners() {
    }

    /**
     * A null response keeps the list already shown; a non-null one, even an empty list, replaces
     * it.
     */
    override fun queryBranchActivitySuccess(response: MutableList<BranchActivityResponse>?) {
        refreshLayout?.finishRefresh()
        response?.let {
            mAdapter?.setNewData(it)
        }
    }

    /**
     * On failure the current list stays as it was; only the spinner is stopped.
     */
    override fun queryBranchActivityFail() {
        refreshLayout?.finishRefresh()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun showToast(msg: String?) {
        // A null message shows no toast.
        msg?.let { toast(it) }

    }
}
