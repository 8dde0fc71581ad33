/*
 * Shows a paged, filterable list of trades for one tab and reloads it on pull-to-refresh,
 * load-more, a filter change, re-showing and push events. Every request goes through
 * getTradeHistory to the presenter, which answers through tradingSuccess or tradingError with the
 * page number it was given. That number decides which refresh indicator is closed and whether
 * results replace or extend the adapter. The filter fields and pageInfo are shared state read by
 * every reload path. The view, listeners and EventBus registration are created in
 * onCreateViewLazy, and the registration is removed in onDestroyViewLazy.
 */
package com.talnevel.bigpos.ui.business.trade

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.TradeAdapter
import com.talnevel.bigpos.constant.EventCode
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.ResponsePage
import com.talnevel.bigpos.entity.eventbus.CommonEvent
import com.talnevel.bigpos.entity.response.Trading
import com.talnevel.bigpos.ui.base.UenBaseFragment
import com.talnevel.bigpos.widget.dialog.TradeScreeningDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class DayOrHistoryFragment : UenBaseFragment(), View.OnClickListener, DayOrHistoryContract.View {

    private var tvScreening: TextView? = null
    private var rlTradeList: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null

    private var presenter: DayOrHistoryContract.Presenter? = null
    private var tAdapter: TradeAdapter? = null
    /**
     * Tab index from the arguments, 0 when absent. It is sent to the presenter, passed to the
     * details screen as "type", and decides whether push events refresh this tab.
     */
    private var flag: Int = 0
    /**
     * Paging data from the latest successful response; load-more compares its totalPages and
     * pageNumber to decide whether to request another page.
     */
    private var pageInfo: ResponsePage? = null

    /**
     * Only ever set to START_PAGE, so a response whose page equals it is treated as a first-page
     * load.
     */
    private var startPage = START_PAGE
    /**
     * Filter values from the screening dialog. Until the dialog sets them, empty strings, a null
     * trade type and type "1" are sent.
     */
    private var serialNo: String = ""
    private var startAmount: String = ""
    private var endAmount: String = ""
    private var tradeType: String? = null
    private var type = "1"

    companion object {

        const val TAG = "DayOrHistoryFragment"

        const val TAB_INDEX = "index"
        const val START_PAGE = 0
        const val PAGE_SIZE = 10

        @JvmStatic
        fun newInstance(tabIndex: Int): DayOrHistoryFragment {
            val fragment = DayOrHistoryFragment()
            val bundle = Bundle().apply {
                putInt(TAB_INDEX, tabIndex)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flag = arguments?.getInt(TAB_INDEX) ?: 0
        KLog.d(TAG, "flag $flag")
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(inflater.inflate(R.layout.trade_fragment_day_or_history, null))
        // Registered here and unregistered in onDestroyViewLazy, so push events arrive only while
        // the lazy view exists.
        EventBus.getDefault().register(this)
        presenter = DayOrHistoryPresenter(this, this)

        tvScreening = contentView.findViewById(R.id.tvScreening) as TextView
        rlTradeList = contentView.findViewById(R.id.rlTradeList) as RecyclerView
        refreshLayout = contentView.findViewById(R.id.refreshLayout) as SmartRefreshLayout

        initAdapter()
        initListener()
        // First load of page 0 with the default filters.
        getTradeHistory(serialNo, startAmount, endAmount, tradeType, type, startPage)
    }

    private fun initAdapter() {
        rlTradeList?.layoutManager = LinearLayoutManager(activity)
        tAdapter = TradeAdapter(arrayListOf())
        // The empty view is attached to the list's parent, so it replaces the list while the
        // adapter holds no data.
        tAdapter?.setEmptyView(R.layout.common_view_empty, rlTradeList?.parent as ViewGroup?)
        rlTradeList?.adapter = tAdapter

        tAdapter?.setOnItemClickListener { adapter, _, i ->
            (adapter?.getItem(i) as Trading?)?.let {
                startActivity<TradeDetailsActivity>("type" to flag, "logNo" to it.logNo, "trade_type" to type)
            }
        }
    }

    private fun initListener() {
        tvScreening?.setOnClickListener(this)
        refreshLayout?.setOnRefreshListener {
            // A refresh restarts from the first page, so tradingSuccess replaces the list rather
            // than appending to it.
            startPage = START_PAGE
            getTradeHistory(serialNo, startAmount, endAmount, tradeType, type, startPage)
        }
        // Request the next page while more remain; otherwise just end the load-more state
        refreshLayout?.setOnLoadmoreListener {
            pageInfo?.let {
                // For example, totalPages 3 and pageNumber 1 requests page 2, while pageNumber 3
                // makes no request and closes the indicator at once.
                if (it.totalPages!! > it.pageNumber!!) {
                    getTradeHistory(serialNo, startAmount, endAmount, tradeType, type, it.pageNumber!! + 1)
                } else {
                    refreshLayout?.finishLoadmore()
                }
            } ?: refreshLayout?.finishLoadmore()
        }
    }

    private fun getTradeHistory(serialNo: String, startAmount: String, endAmount: String, tradeType: String?, type: String, pageNumber: Int) {
        // No request is made while User.shopId is null.
        User.shopId?.let {
            presenter?.trading(it, serialNo, startAmount, endAmount, flag, tradeType, type, pageNumber)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        KLog.d(TAG, "onHiddenChanged = $flag --> $hidden")
        if (!hidden) {
            // Showing the fragment again reloads page 0 with the filters picked in the dialog.
            getTradeHistory(serialNo, startAmount, endAmount, tradeType, type, START_PAGE)
        }
    }

    override fun onClick(view: View?) {
        TradeScreeningDialog.newInstance().apply {
            show(this@DayOrHistoryFragment.activity?.supportFragmentManager, "screening")
            // The dialog reports terminal, minimum and maximum amount, mode and trade type. They
            // are kept for later refresh and load-more calls, and the first page is reloaded with
            // them.
            onClickListener = { terminal, min, highest, mode, tradeType ->
                this@DayOrHistoryFragment.tradeType = tradeType
                startAmount = min
                endAmount = highest
                serialNo = terminal
                type = mode
                getTradeHistory(terminal, min, highest, tradeType, mode, startPage)
            }
        }
    }

    override fun tradingSuccess(data: CommonResponse<List<Trading>>?, pageNumber: Int) {
        // A page equal to startPage came from a first-page request, so the pull-to-refresh
        // indicator is closed. Any other page closes load-more.
        if (pageNumber == startPage) {
            refreshLayout?.finishRefresh(true)
        } else {
            refreshLayout?.finishLoadmore(true)
        }

        // Kept even when null, and a null value makes the next load-more stop at once.
        pageInfo = data?.page

        // A null result clears the list only for page 0. For a later page it leaves the list
        // unchanged.
        data?.result?.let { result ->
            tAdapter?.let {
                // Page 0 replaces the list and later pages are appended.
                if (pageNumber == 0) {
                    it.setNewData(result)
                } else {
                    it.addData(result)
                }
            }
        } ?: run { if (pageNumber == 0) tAdapter?.setNewData(arrayListOf()) }
    }

    override fun tradingError(pageNumber: Int) {
        // A failure closes the matching indicator as failed and keeps the current list and
        // pageInfo.
        if (pageNumber == startPage) {
            refreshLayout?.finishRefresh(false)
        } else {
            refreshLayout?.finishLoadmore(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CommonEvent) {
        when (event.code) {
            EventCode.CODE_REFRESH_PUSH_MESSAGE -> {
                // Push messages refresh only the tab with flag 0. The refresh goes through the
                // refresh listener, which reloads page 0.
                if (flag == 0) refreshLayout?.autoRefresh()
            }
            else -> {}
        }
    }

    override fun onDestroyViewLazy() {
        super.onDestroyViewLazy()
        EventBus.getDefault().unregister(this)
    }

    override fun showToast(msg: String?) {
        // Null messages are ignored.
        msg?.let { toast(it) }
    }

    override fun showLoading() {

    }

    override fun closeLoading() {
    }

}
