/*
 * Shows a paged list of timely messages in a pull-to-refresh list, loading only when the lazy
 * fragment first creates its view. Each request goes through timelyMessageTab to the message
 * model, whose success or error callback stops the matching refresh or load-more indicator. Page 0
 * (startPage) replaces the list and any later page is appended. The pageInfo from the last success
 * decides whether load-more fetches another page. Tapping a row opens MessageDetailsActivity for
 * that message.
 */
package com.talnevel.bigpos.ui.home.message

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.TimelyMessageAdapter
import com.talnevel.bigpos.core.base.LazyFragment
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.ResponsePage
import com.talnevel.bigpos.entity.response.TimelyMessageResponse
import com.talnevel.bigpos.service.model.IMessageModel
import com.talnevel.bigpos.service.model.MessageModel
import com.talnevel.bigpos.util.extension.get
import com.talnevel.bigpos.util.extension.inflate

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class TimelyMessageFragment : LazyFragment(), BaseQuickAdapter.OnItemClickListener, OnRefreshLoadmoreListener {

    private val mModel: IMessageModel by lazy {
        MessageModel(this)
    }

    /**
     * Backs the adapter and is indexed by onItemClick; it is reassigned whenever page 0 succeeds.
     */
    private var timelyMessageList: ArrayList<TimelyMessageResponse>? = ArrayList()

    /**
     * Always 0 when requests are made, so a request for page 0 counts as a refresh and any other
     * page counts as load-more.
     */
    private var startPage = 0

    /**
     * Stays null until a request succeeds, and until then load-more does nothing.
     */
    private var pageInfo: ResponsePage? = null

    private var adapter: TimelyMessageAdapter? = null

    private var refreshLayout: SmartRefreshLayout? = null

    private var rlTimelyMessageTab: RecyclerView? = null

    companion object {
        const val TAG = "TimelyMessageFragment"
        const val PAGE_SIZE = 25
        /**
         * Stores the lazy-load flag in the arguments under "intent_boolean_lazyLoad".
         */
        fun newInstance(isLazyLoad: Boolean): TimelyMessageFragment {
            val bundle = Bundle()
            bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad)
            val fragment = TimelyMessageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        // initView must run before initData so that the adapter and refresh layout already exist
        // when the first response arrives.
        setContentView(activity?.inflate(R.layout.user_fragment_timely_message))
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        timelyMessageTab(get(R.string.odName), startPage, PAGE_SIZE)
    }

    private fun initView() {
        refreshLayout = contentView?.find<SmartRefreshLayout>(R.id.refreshLayout)
        rlTimelyMessageTab = contentView?.find<RecyclerView>(R.id.rlTimelyMessageTab)
        rlTimelyMessageTab?.layoutManager = LinearLayoutManager(activity)
        adapter = TimelyMessageAdapter(timelyMessageList!!)
        // The empty view is attached to the RecyclerView's parent, so it shows while the list has
        // no rows.
        adapter?.setEmptyView(R.layout.common_view_empty, rlTimelyMessageTab?.parent as ViewGroup?)
        rlTimelyMessageTab?.adapter = adapter
    }

    private fun initListener() {
        adapter?.onItemClickListener = this
        refreshLayout?.setOnRefreshLoadmoreListener(this)
    }

    //加载更多
    override fun onLoadmore(refresh: RefreshLayout?) {
        val page = pageInfo
        if (page == null){
            refresh?.finishLoadmore()
        }else if (page != null){
            val totalPage = page.totalPages
            val pageNumber = page.pageNumber
            // Both page values are asserted non-null here. For example, with totalPages 3 and
            // pageNumber 1, page 2 is requested; with pageNumber 3, the spinner just stops.
            if (totalPage!! > pageNumber!!){
                timelyMessageTab(get(R.string.odName), pageNumber + 1, PAGE_SIZE)
            }else{
                refresh?.finishLoadmore()
            }
        }else{
            refresh?.finishLoadmore()
        }
    }

    //刷新
    override fun onRefresh(refresh: RefreshLayout?) {
        startPage = 0
        timelyMessageTab(get(R.string.odName), startPage, PAGE_SIZE)
    }

    //详情
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        timelyMessageList?.let {
            // Each item opens the detail screen with its pushMessageLogId and type "0".
            activity?.startActivity<MessageDetailsActivity>("id" to it[position].pushMessageLogId, "type" to "0")
        }
    }

    /**
     * 即时消息列表查询
     */
    private fun timelyMessageTab(odSign: String, pageNumber: Int, pageSize: Int) {
        mModel.timelyMessage(odSign, pageNumber, pageSize) {
            start {  }
            success {
                timelyMessageTabSuccess(it as CommonResponse<ArrayList<TimelyMessageResponse>>, pageNumber)
            }
            error {
                // The toast is shown before the indicator is stopped, and a null error shows no
                // toast.
                showToast(it?.toString())
                timelyMessageTabFailed(pageNumber)
            }
        }
    }

    private fun timelyMessageTabSuccess(it: CommonResponse<ArrayList<TimelyMessageResponse>>?, pageNumber: Int) {
        // The indicator is stopped before the null check, so it also ends when the response is
        // null.
        if (pageNumber == startPage){
            refreshLayout?.finishRefresh()
        }else{
            refreshLayout?.finishLoadmore()
        }

        if (it != null){
            pageInfo = it.page

            if (pageNumber == startPage){
                // Keeps timelyMessageList in step with the adapter, so row positions in
                // onItemClick match the first page.
                timelyMessageList = it.result
                adapter?.setNewData(timelyMessageList)
            }else{
                adapter?.addData(it.result as ArrayList<TimelyMessageResponse>)
            }
        }
    }

    private fun timelyMessageTabFailed(pageNumber: Int) {
        if (pageNumber == startPage){
            // Passing false tells the layout the refresh failed, so it does not report success.
            refreshLayout?.finishRefresh(false)
        }else{
            refreshLayout?.finishLoadmore(false)
        }
    }

    /**
     * A null message is ignored instead of showing an empty toast.
     */
    private fun showToast(msg: String?){
        if (msg != null) {
            val toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
