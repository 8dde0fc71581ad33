/*
 * Shows a scrolling list of card records for the merchant in AppConfig.pmmerId. initViews sets up
 * an adapter that starts empty and has an empty-state layout, then creates the presenter and
 * requests the records at once. The presenter calls back through the contract's view methods to
 * open or close the loading dialog, replace the list, or show a toast.
 */
package com.talnevel.bigpos.ui.card

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.widget.Toast

import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.CardAuthRecordAdapter
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.response.CardRecordResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import kotlinx.android.synthetic.main.card_activity_auth_record.*

class CardAuthRecordActivity : UenBaseActivity(), CardAuthRecordContract.View {

    private var adapter: CardAuthRecordAdapter? = null
    private var presenter: CardAuthRecordPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bar colour is set only on Android M (API 23) or newer and before super.onCreate,
        // while the light style is set after it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun getContentViewId(): Int {
        return R.layout.card_activity_auth_record
    }

    override fun initViews() {
        tvCenter?.text = "认证记录"
        adapter = CardAuthRecordAdapter(mutableListOf()).apply {
            // The empty view is attached to the RecyclerView's parent; when rvCardAuthRecord is
            // null, a null parent is passed.
            this.setEmptyView(R.layout.common_view_empty_card, rvCardAuthRecord?.parent as ViewGroup?)
        }
        val manager = LinearLayoutManager(this)
        rvCardAuthRecord?.adapter = adapter
        rvCardAuthRecord?.layoutManager = manager

        // The adapter is attached before the request, so showCardRecordList always finds an
        // adapter.
        this.presenter = CardAuthRecordPresenter(this, this).apply {
            getCardRecordList(AppConfig.pmmerId)
        }
    }

    override fun initListeners() {
    }

    override fun initBundleData() {
    }

    override fun showCardRecordList(data: MutableList<CardRecordResponse>?) {
        // A null or empty result shows a notice toast but still goes to setNewData, so any earlier
        // rows are cleared and the empty view appears.
        if (data == null || data.isEmpty()) {
            Toast.makeText(this, "暂无卡认证记录", Toast.LENGTH_SHORT).show()
        }
        adapter?.setNewData(data)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun showToast(msg: String?) {
        // A null message is dropped silently.
        if (msg == null) return
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
